// Stand-in for the Tencent location SDK (a device service that can't be had here): a fix as the app reads it.
package com.tencent.map.geolocation;

public interface TencentLocation {
    String getProvider();

    double getLatitude();

    double getLongitude();
}
