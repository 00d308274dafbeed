/*
 * Follows a partner app from the desk tile to the system installer. The tile offers a download,
 * and the app enqueues it with DownloadManager and records its id by package. When the test
 * reports that download complete, the app asks to install the file and then opens it through its
 * FileProvider.
 */
package com.autonavi.cvc.app.da.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {

    @Test
    public void aCompletedDownloadOfAPartnerAppAsksToInstallIt() throws Exception {
        Phone.grantPermissions();
        SharedPreferencesHelper.getInstace().putBooleanValue("login_key", true);
        new Phone().offerServices();
        MainActivity desk = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits, running the main looper, until DaConnector has its info, before any tile is
        // tapped.
        Phone.idleUntil(() -> DaConnector.getInstance().getDaInfo() != null);
        DownloadManager downloads = (DownloadManager) Phone.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Another download is queued and marked successful first, so the DownloadManager already
        // holds a finished request that is not the partner app's.
        long earlier = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://apps.example/mobile_app.apk"))
                .setDestinationInExternalFilesDir(Phone.app(), null, "mobile_app.apk"));
        shadowOf(shadowOf(downloads).getRequest(earlier)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        desk.app_link_05(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The app is expected to have stored the id of the download it enqueued under the partner
        // package.
        long id = DBHelper.getDatabase().appDao().getDownloadId("cn.kuwo.kwmusiccar");
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals(new File(Phone.app().getExternalFilesDir(null), "kwplay_vendor.apk"), apk);
        // The shadow DownloadManager writes no file, so the test creates the APK at the
        // destination itself before reporting success.
        apk.createNewFile();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Phone.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        // idleUntil keeps waiting while the lambda returns null, so it ends only once the newest
        // dialog is the install prompt for this file.
        AlertDialog install = Phone.idleUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return shadowOf(latest).getMessage().toString().startsWith("kwplay_vendor.apk已下载完成") ? latest : null;
        });
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent installer = shadowOf(desk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed over as a content URI under the app's fileprovider authority and apk
        // path, with the package-archive type.
        assertEquals("content://com.autonavi.cvc.app.da.fileprovider/apk/kwplay_vendor.apk", installer.getData().toString());
    }
}
