/*
 * Robolectric tests for several smaller screens and the home switch. The splash animates, builds
 * its tables during setup and hands off to MainActivity on a delay. Destroying it early cancels
 * that hand-off. MyDialog persists the tips checkbox, the miracast screen shows build data and
 * opens the wifi display settings, and HomeManager sends a home intent. Timed posts only run when
 * a test idles the main looper, so each wait below sets how far the clock moves.
 */
package com.autonavi.cvc.app.da.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.cvc.app.da.MockHome;
import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.source.HomeManager;

import elmeria.shortcatmiracast.PhoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void splashAnimatesLoadsCitiesThenOpensTheDesk() {
        // setup() runs create, start and resume without idling, so the tables and city rows
        // checked below must be written synchronously during creation.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView progress = (ImageView) splash.findViewById(R.id.splash_progress);
        assertTrue(((AnimationDrawable) progress.getDrawable()).isRunning());
        for (String table : new String[]{"widget", "city", "weather"}) {
            assertTrue(table, DBHelper.getInstance().existTable(table));
        }
        // The city table is seeded with exactly eight rows, and the lookup by name checks that the
        // Beijing row carries code 110000.
        assertEquals(8, DBHelper.getInstance().query("select * from city").size());
        assertEquals("110000", DBHelper.getInstance().query("select code from city where name = '北京市'").get(0)[0]);

        // After 2900 ms nothing has started yet, and 200 ms later (3100 ms in all) MainActivity
        // has. So the hand-off is posted with a delay between 2900 and 3100 ms after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself when it hands off, so it leaves the back stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNoDesk() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is torn down before its delay expires. Idling 3100 ms then passes the point
        // where the first test saw MainActivity start, so a null here means destroy cancels the
        // pending hand-off.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void myDialogStoresTheTipsChoice() {
        MyDialog dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        // Clicking the know button with the check box ticked writes true under the tips key and
        // closes the dialog activity.
        dialog.findViewById(R.id.know).performClick();
        assertTrue(SharedPreferencesHelper.getInstace().getBooleanValue("tips"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void miracastScreenShowsThePhoneAndOpensTheDeviceList() {
        // Build.MODEL and VERSION.RELEASE are overridden before the activity is built, because the
        // screen reads them while it is created.
        ShadowBuild.setModel(PhoneInfo.MODEL_GALAXY_S4);
        ShadowBuild.setVersionRelease("4.4.2");
        elmeria.shortcatmiracast.MainActivity screen =
                Robolectric.buildActivity(elmeria.shortcatmiracast.MainActivity.class).setup().get();
        assertEquals(PhoneInfo.MODEL_GALAXY_S4, ((TextView) screen.findViewById(R.id.product_model)).getText().toString());
        assertEquals("4.4.2", ((TextView) screen.findViewById(R.id.android_version)).getText().toString());
        // For this model and release the start pattern label shows PhoneInfo.START_TYPE_2, a value
        // the screen picks from the build data.
        assertEquals(PhoneInfo.START_TYPE_2, ((TextView) screen.findViewById(R.id.start_pattern)).getText().toString());
        screen.findViewById(R.id.start_miracast).performClick();
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void homeSwitchingShowsHomeThroughTheDummyHomeWhichFinishesAtOnce() throws Exception {
        ComponentName mock = new ComponentName(Phone.app(), MockHome.class);
        PackageManager pm = Phone.app().getPackageManager();
        // MATCH_DISABLED_COMPONENTS is needed to get info for a component that starts disabled.
        // The assertion checks that MockHome begins disabled.
        assertFalse(pm.getActivityInfo(mock, PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
        HomeManager.getInstance().init(pm, null);
        HomeManager.getInstance().switchHome(Phone.app());
        // switchHome starts an ACTION_MAIN intent with CATEGORY_HOME through the application
        // context, which is where the shadow records it.
        Intent home = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // After the switch, MockHome's setting is back to DEFAULT, which the disabled start state
        // above shows to be disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(mock));
        // MockHome started on its own finishes during setup.
        assertTrue(Robolectric.buildActivity(MockHome.class).setup().get().isFinishing());
    }
}
