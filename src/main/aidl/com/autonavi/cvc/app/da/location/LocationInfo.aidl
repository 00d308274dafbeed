package com.autonavi.cvc.app.da.location;

parcelable LocationInfo;
