/*
 * Callbacks for location updates: reverse-geocoded LocationInfo through one method and raw fixes
 * through the other.
 */
package com.autonavi.cvc.app.da.location;

import android.location.Location;

/**
 * 把LocationHelper中定位回调的所有监听器都汇集起来
 * */
public interface LocationHelperListener {
	
	/**
	 * 用于定位信息发生改变时处理
	 * */
	public void onLocationInfoChanged(LocationInfo location);
	
	public void onLocationChanged(Location location);
}
