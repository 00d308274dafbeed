/*
 * Builds the desk with two partner packages installed, of which only MUSIC has a launcher
 * activity. The tests check the clock, date, version and catalogue tiles, what each kind of tile
 * does when tapped, the weather panel, and the back-key quit dialog. openDesk runs before each
 * test, so every test starts from a freshly set-up MainActivity with permissions granted and
 * "login_key" set.
 */
package com.autonavi.cvc.app.da.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.autonavi.cvc.app.da.weather.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeskTest {
    private static final String MUSIC = "com.qualatra.weuimusic";
    private static final String NEWS = "com.qualatra.weuinews";
    private MainActivity desk;

    @Before
    public void openDesk() throws Exception {
        Phone.grantPermissions();
        SharedPreferencesHelper.getInstace().putBooleanValue("login_key", true);
        install(MUSIC);
        install(NEWS);
        // Only MUSIC gets a MAIN/LAUNCHER activity; NEWS stays without one, so a tap on its tile
        // has nothing to launch.
        ComponentName launcher = new ComponentName(MUSIC, MUSIC + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Phone.app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(Phone.app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The desk is built last, so both packages and the launcher entry already exist when its
        // setup runs.
        desk = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs a partner app in the catalogue's version, with no launcher screen. */
    private static void install(String pkg) {
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.versionName = "1.0.0";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        shadowOf(Phone.app().getPackageManager()).installPackage(app);
    }

    /**
     * Reads the centre pixel as ARGB and calls it grey when its blue, green and red bytes are
     * equal, ignoring alpha. For example, 0xFF808080 gives 0x80 three times and is grey, while
     * 0xFF3366CC gives 0xCC, 0x66 and 0x33 and is not.
     */
    private static boolean grey(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return (pixel & 0xFF) == ((pixel >> 8) & 0xFF) && (pixel & 0xFF) == ((pixel >> 16) & 0xFF);
    }

    /**
     * Returns the message of the most recent AlertDialog shown anywhere in the app, not only one
     * shown by this desk.
     */
    private String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsClockVersionAndTilesOfTheCatalogue() throws Exception {
        final TextView time = (TextView) desk.findViewById(R.id.time);
        Phone.idleUntil(() -> time.getText().length() > 0);
        // The clock is filled in after setup, so the test waits for it, then expects two-digit
        // hours and minutes such as 09:05.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        String date = ((TextView) desk.findViewById(R.id.date)).getText().toString();
        assertEquals(ShareMethod.getCurrentWeek() + "," + ShareMethod.getCurrentDate(), date);
        assertEquals(View.GONE, desk.findViewById(R.id.failLayout).getVisibility());
        assertEquals("v1.0.0", ((TextView) desk.findViewById(R.id.version)).getText().toString());

        ViewPager pages = (ViewPager) desk.findViewById(R.id.desk_app_link);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) desk.findViewById(R.id.centerWidget)).getChildCount());
        assertEquals("导航", ((TextView) ((ViewGroup) desk.imageViewMap.get("navigation").getParent()).findViewById(R.id.app_link_name_01)).getText().toString());
        // The navigation tile's image is expected to be desaturated because that app is not
        // installed, while the other tile is in colour. The music tile is not a BitmapDrawable at
        // all, so grey cannot be applied to it.
        assertTrue(grey(((BitmapDrawable) desk.imageViewMap.get("navigation").getBackground()).getBitmap()));
        assertTrue(!grey(((BitmapDrawable) desk.imageViewMap.get("ctrip").getBackground()).getBitmap()));
        assertNotEquals(BitmapDrawable.class, desk.imageViewMap.get("music").getBackground().getClass());
    }

    @Test
    public void tilesOpenWebAppsLaunchInstalledAppsAndOfferMissingOnes() {
        ViewPager pages = (ViewPager) desk.findViewById(R.id.desk_app_link);
        // Tile slots belong to pages. app_link_01 on page 1 is a web app and opens WebViewActivity
        // with its url, while app_link_01 on page 0 is the uninstalled navigation app and brings
        // up the download question.
        pages.setCurrentItem(1);
        desk.app_link_01(null);
        Intent web = shadowOf(desk).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.ctrip.com/html5/", web.getStringExtra("url"));

        pages.setCurrentItem(0);
        desk.app_link_02(null);
        assertEquals(new ComponentName(MUSIC, MUSIC + ".Main"), shadowOf(Phone.app()).getNextStartedActivity().getComponent());

        desk.app_link_01(null);
        assertEquals("导航没有安装，是否下载？", lastDialog());
    }

    @Test
    public void anInstalledAppWithoutALauncherScreenOpensNothing() {
        desk.app_link_03(null);
        // NEWS is installed but has no launcher activity, so nothing is started.
        assertEquals(null, shadowOf(Phone.app()).getNextStartedActivity());
    }

    @Test
    public void backAsksToQuitAndTheWeatherPanelOpensTheWeather() {
        desk.findViewById(R.id.rightLayout).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(desk).getNextStartedActivity().getComponent().getClassName());

        desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否要关闭互联应用程序？", lastDialog());
        // Idling the main looper lets any work queued by the click run before the broadcast and
        // finishing are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("com.qualatra.panasonic.quitsmartphonestate",
                shadowOf(Phone.app()).getBroadcastIntents().get(0).getAction());
        assertTrue(desk.isFinishing());
    }
}
