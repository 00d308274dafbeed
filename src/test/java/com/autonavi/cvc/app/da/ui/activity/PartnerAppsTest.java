/*
 * Runs the desk against HttpStandIn servers that serve the shipped data and act as the proxy. The
 * first test covers the partner-app catalogue: icon files written under DADBPath, tile backgrounds
 * replaced, app rows and appInfo.text updated. The second covers an app that is not installed: a
 * download offer, a DownloadManager request and deletion of the APK when the package-added
 * broadcast arrives. Native graphics mode makes real pixels readable from the tile bitmaps.
 */
package com.autonavi.cvc.app.da.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.receiver.AppInstallReceiver;
import com.autonavi.cvc.app.da.util.FileUtil;

import httpstandin.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The partner-app catalogue of carapks.do, the desk's tiles, their downloads and installs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnerAppsTest {
    private final HttpStandIn servers;

    /**
     * JUnit creates a new instance for each test method, so every test gets its own servers, and
     * stop() shuts them down afterwards.
     */
    public PartnerAppsTest() throws Exception {
        servers = new HttpStandIn(HttpStandIn.shippedData()).useAsProxy();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * The top byte of the ARGB pixel at (0,0) is its alpha. The unsigned shift keeps an opaque
     * 0xFF... pixel at 255 rather than -1. Downloaded icons here read 0 and the bundled music icon
     * reads 255.
     */
    private static int cornerAlpha(ImageView tile) {
        Bitmap icon = ((BitmapDrawable) tile.getBackground()).getBitmap();
        return icon.getPixel(0, 0) >>> 24;
    }

    @Test
    public void theCatalogueUpdateIsSavedAndRaisedVersionsBringNewIcons() throws Exception {
        Phone.grantPermissions();
        SharedPreferencesHelper.getInstace().putBooleanValue("login_key", true);
        MainActivity desk = Robolectric.buildActivity(MainActivity.class).setup().get();

        File navigationIcon = new File(CommonConstant.DADBPath, "navigation.png");
        // First waits for the three icon files to be written under DADBPath.
        Phone.idleUntil(() -> navigationIcon.exists() && new File(CommonConstant.DADBPath, "kuwo.png").exists()
                && new File(CommonConstant.DADBPath, "ctrip.png").exists());
        // An icon file can exist before its tile is redrawn, so the test waits separately for the
        // navigation tile to show the transparent corner.
        Phone.idleUntil(() -> cornerAlpha(desk.imageViewMap.get("navigation")) == 0);
        assertEquals(0, cornerAlpha(desk.imageViewMap.get("ctrip")));
        // Only the catalogue's downloaded icons reach the tiles. The music tile keeps its opaque
        // bundled icon and no music.png is fetched.
        assertEquals(255, cornerAlpha(desk.imageViewMap.get("music")));
        assertFalse(new File(CommonConstant.DADBPath, "music.png").exists());
        // The navigation app's row carries the raised version and points its image path at the
        // downloaded file.
        assertEquals("1.1.0", DBHelper.getDatabase().appDao().getAppByPkgName("com.qualatra.vuinavigation").getVersion());
        assertEquals(navigationIcon.getAbsolutePath(),
                DBHelper.getDatabase().appDao().getAppByPkgName("com.qualatra.vuinavigation").getImgPath());
        // The catalogue reply is also saved to appInfo.text, which contains the new version
        // string.
        assertTrue(FileUtil.readString(new File(CommonConstant.DADBPath, "appInfo.text")).contains("\"1.1.0\""));
    }

    @Test
    public void aMissingAppIsDownloadedAndItsApkDeletedOnceInstalled() throws Exception {
        Phone.grantPermissions();
        SharedPreferencesHelper.getInstace().putBooleanValue("login_key", true);
        MainActivity desk = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile handler is called directly with a null view. Because the app is not installed,
        // it raises the download offer whose message is checked next.
        desk.app_link_05(null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("酷我音乐没有安装，是否下载？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The enqueue runs after the click, so the main looper is idled before the request is
        // looked up.
        ShadowLooper.idleMainLooper();
        DownloadManager downloads = (DownloadManager) Phone.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is stored in the app DAO by package name and used to fetch the matching
        // request from the shadow DownloadManager.
        long id = DBHelper.getDatabase().appDao().getDownloadId("cn.kuwo.kwmusiccar");
        assertEquals("http://apps.example/downloadfileserver/apk/kuwo/normal/kwplay_vendor.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // An empty file is created under the name taken from the download URL's last segment, in
        // the external files dir, for the receiver to remove.
        File apk = new File(Phone.app().getExternalFilesDir(null), "kwplay_vendor.apk");
        assertTrue(apk.createNewFile());
        // The system's package-added broadcast, to the receiver the manifest declares for it.
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.kuwo.kwmusiccar"))
                .setClass(Phone.app(), AppInstallReceiver.class));
        ShadowLooper.idleMainLooper();
        // The install receiver deletes the APK once the package is added.
        assertFalse(apk.exists());
    }
}
