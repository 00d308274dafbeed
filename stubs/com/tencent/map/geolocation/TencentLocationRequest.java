// Stand-in for the Tencent location SDK (a device service that can't be had here): the request the
// app builds; its level is kept but changes nothing, as every fix carries only coordinates here.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
