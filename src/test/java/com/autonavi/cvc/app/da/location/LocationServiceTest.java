/*
 * Binds LocationHelperService through the services Phone offers, then drives three GPS fixes
 * through it and checks what two listeners receive. The first listener gets every fix, plus the
 * place looked up over the HttpStandIn proxy. A second listener, added while the first fix is
 * being forwarded, gets only the next fix. Removing it through a different LocationListener object
 * that carries the same binder stops its deliveries.
 */
package com.autonavi.cvc.app.da.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.autonavi.cvc.app.da.Phone;

import httpstandin.HttpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void aBoundClientGetsTheCurrentPlaceAndNewFixesUntilItLeaves() throws Exception {
        HttpStandIn servers = new HttpStandIn(HttpStandIn.shippedData()).useAsProxy();
        Phone.grantPermissions();
        new Phone().offerServices();
        final LocationService[] bound = new LocationService[1];
        Phone.app().bindService(new Intent(Phone.app(), LocationHelperService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = LocationService.Stub.asInterface(service);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected runs on the main looper, so idleUntil has to spin it. asInterface
        // returns the service's own object because Phone's binder forwards queryLocalInterface to
        // the real onBind result.
        final LocationService service = Phone.idleUntil(() -> bound[0]);

        final List<Location> late = new ArrayList<>();
        final LocationListener.Stub lateListener = new LocationListener.Stub() {
            public void onLocationChanged(Location location) {
                late.add(location);
            }

            public void onLocationInfoChanged(LocationInfo locationInfo) {
            }
        };
        final List<Location> fixes = new ArrayList<>();
        final List<LocationInfo> places = new ArrayList<>();
        service.addListener(new LocationListener.Stub() {
            public void onLocationChanged(Location location) throws RemoteException {
                fixes.add(location);
                if (fixes.size() == 1) {
                    // A second client comes while the first fix is forwarded.
                    service.addListener(lateListener);
                }
            }

            public void onLocationInfoChanged(LocationInfo locationInfo) {
                places.add(locationInfo);
            }
        });
        Phone.fix(30.60, 114.30);
        // The place arrives after the fix, once the city lookup has answered, so the wait is on
        // places rather than on fixes.
        Phone.idleUntil(() -> places.size() == 1);
        assertEquals(30.60, fixes.get(0).getLatitude(), 1e-9);
        assertEquals("420100", places.get(0).getCityCode());
        assertEquals("武汉市", service.getLocationInfo().getCityName());

        // Runs two seconds of main-looper time between fixes, so work queued by the first fix has
        // run before the second arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Phone.fix(31.23, 121.47);
        Phone.idleUntil(() -> late.size() == 1);
        // A remote client's removeListener carries a new proxy of its listener's binder.
        service.removeListener(new LocationListener() {
            public void onLocationChanged(Location location) {
            }

            public void onLocationInfoChanged(LocationInfo locationInfo) {
            }

            public IBinder asBinder() {
                return lateListener;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Phone.fix(39.90, 116.40);
        // Three fixes have been sent. late stays at 1 because it joined after the first fix and
        // was removed before the third.
        Phone.idleUntil(() -> fixes.size() == 3);
        assertEquals(1, late.size());
        servers.stop();
    }
}
