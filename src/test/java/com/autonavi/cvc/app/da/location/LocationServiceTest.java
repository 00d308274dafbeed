package com.autonavi.cvc.app.da.location;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.autonavi.cvc.app.da.Phone;

import httpstandin.HttpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void aBoundClientGetsTheCurrentPlaceAndNewFixes() throws Exception {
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
        LocationService service = Phone.idleUntil(() -> bound[0]);

        final List<Location> fixes = new ArrayList<>();
        final List<LocationInfo> places = new ArrayList<>();
        service.addListener(new LocationListener.Stub() {
            public void onLocationChanged(Location location) {
                fixes.add(location);
            }

            public void onLocationInfoChanged(LocationInfo locationInfo) {
                places.add(locationInfo);
            }
        });
        Phone.fix(30.60, 114.30);
        Phone.idleUntil(() -> places.size() == 1);
        assertEquals(30.60, fixes.get(0).getLatitude(), 1e-9);
        assertEquals("420100", places.get(0).getCityCode());
        assertEquals("武汉市", service.getLocationInfo().getCityName());
        servers.stop();
    }
}
