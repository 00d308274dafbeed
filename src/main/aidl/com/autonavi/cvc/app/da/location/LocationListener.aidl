package com.autonavi.cvc.app.da.location;

import android.location.Location;
import com.autonavi.cvc.app.da.location.LocationInfo;

// A bound client's listener for LocationHelperService's fixes.
interface LocationListener {
    void onLocationChanged(in Location location);
    void onLocationInfoChanged(in LocationInfo locationInfo);
}
