/*
 * Wraps TencentLocationManager in a process-wide singleton that turns raw fixes into events for
 * registered listeners. init stores the context and builds the manager and request, so it must
 * come before start and stop. Each successful fix is forwarded as an android Location, saved
 * through DataStatics at most every 10 seconds, and sent for reverse geocoding. The asynchronous
 * geocode reply replaces the current LocationInfo, fires onLocationInfoChanged, and fires
 * onCityChange on the first result or when the city code changes.
 */
package com.autonavi.cvc.app.da.location;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import com.autonavi.cvc.app.da.data.DataStatics;
import com.autonavi.cvc.app.da.http.HttpConnect;
import com.autonavi.cvc.app.da.util.FlowLog;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了 TencentLocationManager 类（腾讯定位类）
 * 获取更全面的定位信息
 * */
public class LocationHelper implements TencentLocationListener {
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	static LocationHelper mLocationHelper;
	/**
	 * Set by init; used when saving track points and showing the error toast.
	 */
	private static Context mContext;
	private TencentLocationManager locationManager;
	private TencentLocationRequest request;
	/**
	 * Never reassigned in the shown code, so every successful fix triggers a reverse-geocode
	 * request.
	 */
	private boolean isInverse = true;
	private LocationInfo curLocationInfo = null;
	/**
	 * Holds the result before the latest geocode; it is compared with curLocationInfo to detect a
	 * city change.
	 */
	private LocationInfo preLocationInfo = null;
	private List<LocationListener> locationListener = new ArrayList<LocationListener>();
	/**
	 * Time of the last saved track point in milliseconds; starting at 0 makes the first fix always
	 * save.
	 */
	long gatherTime = 0;
	
	public interface LocationListener{
		public void onLocationInfoChanged(LocationInfo location);
		public void onLocationChanged(Location location);
		public void onCityChange(LocationInfo location);
	}
	
	private LocationHelper(){}
	
	/**
	 * 获取当前LocationInfo，尚未完成逆地理解析时为空
	 */
	public LocationInfo getLocationInfo(){
		return curLocationInfo;
	}
	
	/**
	 * 初始化，请在使用前调用
	 * */
	public void init(Context context){
		mContext = context;
		initLocation();
	}
	
	/**
	 * Duplicates are skipped through contains. A new listener immediately gets onCityChange with
	 * the current info when one exists, so it need not wait for the next change.
	 */
	public void addListener(LocationListener listener){
		if(!locationListener.contains(listener)){
			locationListener.add(listener);
			if(curLocationInfo != null){
				listener.onCityChange(curLocationInfo);
			}
			
		}	
	}
	
	public void removeListener(LocationListener listener){
		if(locationListener.contains(listener)){
			locationListener.remove(listener);
		}		
	}
	/** 
	 * 停止定位以及处理定位信息
	 * */
	public void stop(){
		// Unregisters updates and drops every listener, so callers must add themselves again after
		// a later start.
		locationManager.removeUpdates(this);
		locationListener.clear();
	}
	
	/**
	 * Double-checked creation, so concurrent first calls share one instance.
	 */
	public static LocationHelper getInstance(){
		if (mLocationHelper == null) {
			synchronized (LocationHelper.class) {
				if (mLocationHelper == null) {
					mLocationHelper = new LocationHelper();
				}
			}
		}
		return mLocationHelper;
	}
	
	/**
	 * Assumes getInstance has already created the instance.
	 */
	public static void release() {
		mLocationHelper.stop();
	}	

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
		// A non-zero error code means no usable fix; such callbacks are dropped without notifying
		// anyone.
		if (error == 0) {
			long now = System.currentTimeMillis();
			
			// Only provider, latitude and longitude are copied into the Location that listeners
			// receive.
			Location location = new Location(tencentLocation.getProvider());
			double dLat = tencentLocation.getLatitude();
			double dLon = tencentLocation.getLongitude();
			location.setLatitude(dLat);
			location.setLongitude(dLon);
			//每隔10秒收集一次轨迹点
			if (now - gatherTime > 10 * 1000) {
				DataStatics.getInstance().poiSave(mContext, dLat, dLon);
				gatherTime = now;
			}
			if (isInverse) {
				getInverse(dLat,dLon);
			}
			if (locationListener != null) {
				for (LocationListener listener : locationListener) {
					listener.onLocationChanged(location);
				}
			}
					
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}
	
	// 初始化定位参数
	private void initLocation() { 
		try {
			locationManager = TencentLocationManager.getInstance(mContext);
			// 创建/修改请求对象
			this.request = TencentLocationRequest.create();
			request.setRequestLevel(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 开始定位
	public void start() { 
		// Registers this object as the update callback; the returned code is only logged.
		int error = locationManager.requestLocationUpdates(
			request, this);
		FlowLog.d(error+"");
	}
		
	/**
	 * Runs asynchronously; the listener state below is changed only inside the HTTP success
	 * callback.
	 */
	private void getInverse(final double dLat, final double dLon) {
		try {
			final LocationInfo newLocationInfo = new LocationInfo();
			String url = "http://geo.example/rgc?lng=" + dLon + "&lat="
					+ dLat + "&output=json&userid=&key=&";
			HttpConnect.get(url, new HttpConnect.Listener() {

				@Override
				public void OnSuccess(String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A missing adminregion or address field throws JSONException, which
							// is caught below and leaves the current info unchanged.
							JSONObject adminregion = jsonObject.getJSONObject("adminregion");
							String address = jsonObject.getString("address");
							if (adminregion != null) {
								String citycode = adminregion.getString("citycode");
								String provcode = adminregion.getString("provcode");
								String cityname = adminregion.getString("cityname");
								String provname = adminregion.getString("provname");
								newLocationInfo.setProvname(provname);
								newLocationInfo.setCityName(cityname);
								newLocationInfo.setCityCode(citycode);
								newLocationInfo.setProvCode(provcode);
								newLocationInfo.setLng(dLon);
								newLocationInfo.setLat(dLat);
								newLocationInfo.setCurrentAddress(address);

								// The old value must be saved before it is replaced, or the city
								// comparison below would compare the new info with itself.
								preLocationInfo = curLocationInfo;
								curLocationInfo = newLocationInfo;
								if (locationListener != null) {
									for (LocationListener listener : locationListener) {
										listener.onLocationInfoChanged
										(curLocationInfo);
									}
								}
								
								// First geocode result: with no previous info, listeners always
								// learn the city.
								if (preLocationInfo == null && curLocationInfo != null
										&& locationListener != null) {
									for (LocationListener listener : locationListener) {
										listener.onCityChange(curLocationInfo);
									}
								}
								// Later results fire onCityChange only when the city code differs
								// from the previous one; a move within the same city stays silent.
								if (curLocationInfo != null
										&& preLocationInfo != null
										&&  !curLocationInfo.getCityCode().equals(preLocationInfo.getCityCode())
										&& locationListener != null) {
									for (LocationListener listener : locationListener) {
										listener.onCityChange(curLocationInfo);
									}
								}
									
								
							}
							
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Request failures are ignored, keeping the last known LocationInfo.
				@Override
				public void OnError() {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "有异常", Toast.LENGTH_SHORT).show();
		}
	}
}
