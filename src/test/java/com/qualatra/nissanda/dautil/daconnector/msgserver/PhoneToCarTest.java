/*
 * Covers frames the phone sends on its own after events on the phone side: app changes (28,
 * followed by 19 in some cases), screen lock and rotation (20), navigation (35), GPS (36) and the
 * quit action (10). Each test gets a fresh CarLink and closes it afterwards, and each first enters
 * work mode 2 through smartphoneState. Events are raised through Robolectric shadows and
 * broadcasts, and answers are read with expect, which waits up to ten seconds while running the
 * main looper.
 */
package com.qualatra.nissanda.dautil.daconnector.msgserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ThirdPartyAppManager;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;
import com.qualatra.nissanda.dautil.daconnector.HeadUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** What the phone tells the car by itself: app changes, screen state, navigation, GPS, quitting. */
@RunWith(RobolectricTestRunner.class)
public class PhoneToCarTest {
    private CarLink link;
    private HeadUnit car;

    @Before
    public void connect() throws Exception {
        link = new CarLink();
        car = link.car;
    }

    @After
    public void disconnect() throws Exception {
        link.close();
    }

    /**
     * Sends work mode 2 and waits for its acknowledgement, so the mode is set before the event
     * under test is raised.
     */
    private void smartphoneState() throws Exception {
        car.send(HeadUnit.frame(10, (byte) 2));
        car.expect(31);
    }

    /**
     * Makes pkg the only running process, marked as foreground, in the ActivityManager shadow.
     */
    private static void foreground(String pkg) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * Builds an app change payload: a type byte, a length byte, then the package bytes, so
     * typed(1, "ab") is {1, 2, 'a', 'b'}. The length counts chars, so it matches the bytes only
     * for single-byte characters.
     */
    private static byte[] typed(int type, String pkg) {
        byte[] bytes = new byte[pkg.length() + 2];
        bytes[0] = (byte) type;
        bytes[1] = (byte) pkg.length();
        System.arraycopy(pkg.getBytes(), 0, bytes, 2, pkg.length());
        return bytes;
    }

    /** The next app change for this package; the watcher may first report the app itself. */
    private byte[] appChange(String pkg) throws InterruptedException {
        // Skips frame 28s for other packages; each expect waits up to ten seconds, so a package
        // that never comes fails there.
        byte[] payload;
        do {
            payload = car.expect(28);
        } while (!new String(payload, 2, payload.length - 2).equals(pkg));
        return payload;
    }

    @Test
    public void appChangesAndAppsOutsideTheCatalogueAreReported() throws Exception {
        // A direct appChange call is reported as type 1.
        DaConnector.getInstance().appChange(Phone.app(), "com.qualatra.vuinavigation");
        assertArrayEquals(typed(1, "com.qualatra.vuinavigation"), appChange("com.qualatra.vuinavigation"));

        // With the apps loaded and mode 2 set, a foreground change is reported as type 2 and
        // followed by frame 19: {0} for the kuwo package, {1} for com.example.game.
        ThirdPartyAppManager.getInstance().loadApps(Phone.app());
        smartphoneState();
        foreground("cn.kuwo.kwmusiccar");
        assertArrayEquals(typed(2, "cn.kuwo.kwmusiccar"), appChange("cn.kuwo.kwmusiccar"));
        assertArrayEquals(new byte[]{0}, car.expect(19));
        foreground("com.example.game");
        assertArrayEquals(typed(2, "com.example.game"), appChange("com.example.game"));
        assertArrayEquals(new byte[]{1}, car.expect(19));
    }

    @Test
    public void screenLockAndRotationAreReported() throws Exception {
        smartphoneState();
        // Entering mode 2 reports {0, 1} right away.
        assertArrayEquals(new byte[]{0, 1}, car.expect(20));

        // The first byte follows the keyguard's restricted input mode: setting it to true and
        // sending a screen-on broadcast gives {1, 1}.
        shadowOf((KeyguardManager) Phone.app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertArrayEquals(new byte[]{1, 1}, car.expect(20));

        // Clearing it, rotating to 90 degrees and sending user-present gives {0, 0}, so the second
        // byte went from 1 to 0 with the rotation.
        shadowOf((KeyguardManager) Phone.app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
        shadowOf(((WindowManager) Phone.app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                .setRotation(Surface.ROTATION_90);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertArrayEquals(new byte[]{0, 0}, car.expect(20));
    }

    @Test
    public void navigationGpsAndQuittingAreReported() throws Exception {
        smartphoneState();
        // NaviStart for the navigation package gives {1, 1}, and NaviEnd gives {1, 2}.
        Phone.app().sendBroadcast(new Intent("com.autonavi.cvc.hud.NaviStart").putExtra("package_name", "com.qualatra.vuinavigation"));
        assertArrayEquals(new byte[]{1, 1}, car.expect(35));
        Phone.app().sendBroadcast(new Intent("com.autonavi.cvc.hud.NaviEnd").putExtra("package_name", "com.qualatra.vuinavigation"));
        assertArrayEquals(new byte[]{1, 2}, car.expect(35));

        // Turning GPS off and sending the providers-changed broadcast gives frame 36 with {1}.
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Phone.app().sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        assertArrayEquals(new byte[]{1}, car.expect(36));

        // Installed so that createPackageContext finds it; without the package that call throws
        // NameNotFoundException. The quit action sent through that package's context must leave
        // daState at 2, as smartphoneState set it.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(Phone.app().getPackageManager()).installPackage(other);
        Phone.app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.qualatra.panasonic.quitsmartphonestate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DaService.daState);

        // Sent by the app itself, the same action gives frame 10 with {0}, then frame 35 with {1,
        // 2}.
        Phone.app().sendBroadcast(new Intent("com.qualatra.panasonic.quitsmartphonestate"));
        assertArrayEquals(new byte[]{0}, car.expect(10));
        assertArrayEquals(new byte[]{1, 2}, car.expect(35));
    }
}
