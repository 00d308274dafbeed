package com.autonavi.cvc.app.da;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the Android system's part for the app under Robolectric, for the tests and AppStart:
 * permissions, the phone's location, and the app's services, each created once, whether it is
 * started or bound first, and started or bound as the app asks.
 */
public final class Phone {
    /**
     * One controller per service class name, so a service that is both started and bound is
     * created only once and shares one instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * onBind runs once per service; every later bind gets the cached binder.
     */
    private final Map<String, IBinder> binders = new HashMap<>();
    /**
     * Grows across calls and is never reset, so each onStartCommand gets a new id, starting at 1.
     */
    private int startId;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        // Grants exactly the permissions the manifest requests, no more.
        shadowOf(app()).grantPermissions(app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Sets the phone's location, as its GPS would. */
    public static void fix(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Android treats a location without both a wall-clock time and an elapsed-realtime time as
        // incomplete, so both are set to now.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /** The broadcast the app sent last, or an empty intent. */
    public static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // An empty intent instead of null lets callers read getAction without a null check.
        return sent.isEmpty() ? new Intent() : sent.get(sent.size() - 1);
    }

    /**
     * A service's System.exit ends its own process on a phone; here that would end the JVM, so
     * such a call throws instead.
     */
    public static void keepProcessExitsFromTheJvm() {
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows every other permission; only exits are restricted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Walks the current stack, so only an exit that passes through com.qualatra. code
                // throws; the test runner's own exit still ends the JVM.
                for (StackTraceElement caller : new Throwable().getStackTrace()) {
                    if (caller.getClassName().startsWith("com.qualatra.")) {
                        throw new SecurityException("the process of " + caller.getClassName() + " exits");
                    }
                }
            }
        });
    }

    /** Lets the app bind each service of its manifest; binding creates the service. */
    public Phone offerServices() throws PackageManager.NameNotFoundException {
        for (ServiceInfo info : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_SERVICES).services) {
            final ComponentName component = new ComponentName(app(), info.name);
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(component), component, new Binder() {
                        @Override
                        public IInterface queryLocalInterface(String descriptor) {
                            return bind(component.getClassName()).queryLocalInterface(descriptor);
                        }
                    });
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(String name) {
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                // name must be the full class name of a Service; an unknown class becomes an
                // IllegalStateException.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                // create() runs onCreate once; the intent targets the service's own class.
                controller = Robolectric.buildService(type, new Intent(app(), type)).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        return (T) controller.get();
    }

    private IBinder bind(String name) {
        IBinder binder = binders.get(name);
        if (binder == null) {
            // Both service(name) calls return the same cached instance.
            binder = service(name).onBind(new Intent(app(), service(name).getClass()));
            binders.put(name, binder);
        }
        return binder;
    }

    /** Runs onStartCommand of each service the app started since the last call. */
    public boolean startRequestedServices() {
        boolean started = false;
        Intent intent;
        // Drains the queue, so each started intent is handled once; the return value is false when
        // nothing was waiting.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Service service = service(intent.getComponent().getClassName());
            service.onStartCommand(intent, 0, ++startId);
            started = true;
        }
        return started;
    }

    /**
     * Runs the main looper, its clock in step with real time, until the condition holds; the
     * app's threads post to it meanwhile.
     */
    public static <T> T idleUntil(Callable<T> condition) throws Exception {
        // Ten seconds of real time, however far the looper's clock has moved.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            T result = condition.call();
            // null and FALSE mean keep waiting; any other value, TRUE included, ends the wait and
            // is returned.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Sleeping 20 ms and then idling the looper for 20 ms keeps its clock in step with
            // real time, so the app's delays and the app's threads advance together.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
