// Stand-in for the Tencent location SDK (a device service that can't be had here): fixes come from
// Android's LocationManager, so a run sets the phone's location there.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Returns 0 when the updates are registered, 1 when the system refuses them. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                listener.onLocationChanged(new TencentLocation() {
                    public String getProvider() {
                        return location.getProvider();
                    }

                    public double getLatitude() {
                        return location.getLatitude();
                    }

                    public double getLongitude() {
                        return location.getLongitude();
                    }
                }, 0, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Unlike the SDK, where the request sets the update interval and level of detail, the
            // request is ignored here: GPS and network fixes are both asked for every 1000 ms with
            // no minimum distance, and each fix is passed on with error 0 and reason "OK".
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                locationManager.requestLocationUpdates(provider, 1000, 0, forward, Looper.getMainLooper());
            }
        } catch (RuntimeException e) {
            locationManager.removeUpdates(forward);
            return 1;
        }
        listeners.put(listener, forward);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
    }
}
