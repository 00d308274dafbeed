package com.autonavi.cvc.app.da;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import httpstandin.HttpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone would: `mvn -q test -Dtest=AppStart` (-Dstart.seconds, default 10;
 * -Dstart.lat and -Dstart.lng, the phone's location, default Beijing). It plays the system's
 * part only: the HTTP stand-in for the servers, the runtime permissions, the launcher, the
 * services and activities the app starts, the phone's location. Meanwhile a head unit may
 * connect to ports 9998 and 9996. It prints the log and writes a PNG of each screen shown to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static {
        // Set in a static block, so Robolectric's log goes to stdout before any test code writes
        // to it.
        ShadowLog.stream = System.out;
    }

    /**
     * Every activity opened, in order, including finished ones; PNGs are named by the class's
     * simple name, so a second instance of the same class overwrites the first one's file.
     */
    private final List<Activity> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        HttpStandIn servers = new HttpStandIn(HttpStandIn.shippedData()).useAsProxy();
        Phone.keepProcessExitsFromTheJvm();
        Phone.grantPermissions();
        Phone phone = new Phone().offerServices();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Phone.app().getPackageName());
        // get(0) throws IndexOutOfBoundsException if the app declares no launcher activity; when
        // there are several, the first one the package manager lists is used.
        ResolveInfo launcher = Phone.app().getPackageManager().queryIntentActivities(launch, 0).get(0);
        open(launch.setClassName(Phone.app(), launcher.activityInfo.name));

        // Example: -Dstart.seconds=30 gives 30000 ms; Long.getLong reads a system property, not an
        // environment variable.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 10);
        boolean located = false;
        while (System.currentTimeMillis() < end) {
            try {
                // Advances the main looper's clock by 50 ms and runs whatever falls due, so posted
                // delays elapse in step with the loop.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                phone.startRequestedServices();
                // Each call to getNextStartedActivity removes the intent it returns, so no intent
                // is opened twice.
                for (Intent next = shadowOf(Phone.app()).getNextStartedActivity(); next != null; next = shadowOf(Phone.app()).getNextStartedActivity()) {
                    open(next);
                }
                // Iterates over a copy, because open adds to screens while this loop runs.
                for (Activity screen : new ArrayList<>(screens)) {
                    for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
                        open(next);
                    }
                }
                // The fix is given only once, on the first pass, after the launcher activity has
                // had its first looper turn.
                if (!located) {
                    Phone.fix(Double.parseDouble(System.getProperty("start.lat", "39.9042")),
                            Double.parseDouble(System.getProperty("start.lng", "116.4074")));
                    located = true;
                }
            } catch (SecurityException e) {
                // A SecurityException ends only the current pass, and the loop continues; any
                // other exception fails the test.
                System.out.println("AppStart: " + e.getMessage());
            }
            // The real sleep paces the loop, which gives background threads such as HttpConnect's
            // workers time to run.
            Thread.sleep(50);
        }
        // A final idle runs anything still queued before the screens are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (Activity screen : screens) {
            View view = screen.getWindow().getDecorView();
            // Math.max(1, ...) keeps createBitmap from throwing on a view that was never laid out
            // and has a zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File png = new File(dir, screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("AppStart: screen " + png + (screen.isFinishing() ? " (finished)" : ""));
        }
        servers.stop();
    }

    /** Opens an activity of the app; one of another app is only reported. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // An intent with no component, such as an implicit ACTION_VIEW, or one that names another
        // package is printed and not opened.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(Phone.app().getPackageName())) {
            System.out.println("AppStart: the app asks the phone for " + intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("AppStart: opens " + type.getName());
        // setup runs create, start, post-create, resume and visible, so each screen is laid out
        // before the final draw.
        screens.add(Robolectric.buildActivity(type, intent).setup().get());
    }
}
