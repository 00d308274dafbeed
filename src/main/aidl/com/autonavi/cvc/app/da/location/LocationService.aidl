package com.autonavi.cvc.app.da.location;

import com.autonavi.cvc.app.da.location.LocationInfo;
import com.autonavi.cvc.app.da.location.LocationListener;

// LocationHelperService's binder.
interface LocationService {
    LocationInfo getLocationInfo();
    void addListener(LocationListener listener);
    void removeListener(LocationListener listener);
}
