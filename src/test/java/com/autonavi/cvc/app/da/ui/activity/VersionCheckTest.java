/*
 * Each test writes a carmain.json with a chosen version into a copy of the shipped server data and
 * starts servers on it. It then builds the desk and waits until the DA row exists. A newer version
 * must raise the upgrade dialog and, once accepted, exactly one DownloadManager request. A version
 * with letters or an equal version raises none. upgradeDialog() finds the dialog by a fixed marker
 * in its message.
 */
package com.autonavi.cvc.app.da.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;

import httpstandin.HttpStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The desk asks the version check (carmain.do) on each resume. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /**
     * Every publish gets a fresh folder from this rule, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set inside publish rather than at construction, so stop() depends on each test calling
     * publish first.
     */
    private HttpStandIn servers;

    private void publish(String version) throws Exception {
        File data = folder.newFolder();
        // Only top-level regular files are copied; subfolders of the shipped data are skipped.
        for (File file : HttpStandIn.shippedData().listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
            }
        }
        // Replaces the copied carmain.json. For "1.2.0" the body reads
        // {"version":"1.2.0","filename":"mobile_app.apk","url":...}, and only the version varies
        // between tests.
        Files.write(Paths.get(data.getPath(), "carmain.json"), ("{\"version\":\"" + version + "\",\"filename\":\"mobile_app.apk\","
                + "\"url\":\"http://apps.example/downloadfileserver/apk/main/common/mobile_app.apk\"}").getBytes());
        servers = new HttpStandIn(data).useAsProxy();
        Phone.grantPermissions();
        SharedPreferencesHelper.getInstace().putBooleanValue("login_key", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The DA row appears once the first check is stored. The extra 200 ms of real time lets
        // background work go on before the test looks for dialogs.
        Phone.idleUntil(() -> DBHelper.getDatabase().daDao().getApp() != null);
        Thread.sleep(200);
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Casts every shown dialog to AlertDialog and returns the first whose message contains the
     * marker, or null if none does. A shown dialog of another class would make the cast throw.
     */
    private static AlertDialog upgradeDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (shadowOf((AlertDialog) dialog).getMessage().toString().contains("检测到新版本")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionAsksToUpgradeThroughTheDownloadManager() throws Exception {
        publish("1.2.0");
        // idleUntil also returns the dialog the lookup found, so the test keeps it.
        AlertDialog upgrade = Phone.idleUntil(VersionCheckTest::upgradeDialog);
        // The message is the published file name followed by the marker.
        assertEquals("mobile_app.apk检测到新版本！", shadowOf(upgrade).getMessage().toString());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        DownloadManager downloads = (DownloadManager) Phone.app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The request id is kept in the DA row's downloadId and matched against the shadow's
        // recorded request.
        long id = DBHelper.getDatabase().daDao().getApp().downloadId;
        assertEquals("http://apps.example/downloadfileserver/apk/main/common/mobile_app.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    /** Publishes the version and waits until the desk has stored and checked it. */
    private void publishAndCheck(String version) throws Exception {
        publish(version);
        // Waits until the stored version equals the published one, then idles so the comparison's
        // UI work runs before any assertion.
        Phone.idleUntil(() -> version.equals(DBHelper.getDatabase().daDao().getApp().version));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void aVersionWithLettersAsksNothing() throws Exception {
        // A version containing letters raises no upgrade dialog.
        publishAndCheck("1.0.0b");
        assertEquals(null, upgradeDialog());
    }

    @Test
    public void theSameVersionAsksNothing() throws Exception {
        publishAndCheck("1.0.0");
        assertEquals(null, upgradeDialog());
        // No upgrade dialog appears, but some other dialog was shown, so the empty result above is
        // not just an empty list.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
    }
}
