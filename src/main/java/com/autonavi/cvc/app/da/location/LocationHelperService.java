/*
 * Bound service that starts the LocationHelper singleton on creation, registers itself as its
 * listener, and relays raw fixes and geocoded info to remote clients. Clients register through the
 * LocationService binder; each callback to them may throw RemoteException. City changes are not
 * relayed. onDestroy stops the helper, which also clears its listener list.
 */
package com.autonavi.cvc.app.da.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.autonavi.cvc.app.da.util.FlowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationHelperService extends Service implements LocationHelper.LocationListener {

	/**
	 * Created in onCreate and set to null in onDestroy; the relay methods return early when it is
	 * null.
	 */
	List<LocationListener> locationListenerList;
	LocationHelper locationHelper;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		FlowLog.d("onBind");
		return mBinder;
	}

	/**
	 * Its methods run on binder threads, concurrently with relays from the helper.
	 */
	private Binder mBinder = new LocationService.Stub() {

		@Override
		public LocationInfo getLocationInfo() throws RemoteException {
			// Null before the first geocode result or after the service is destroyed.
			return locationHelper != null ? locationHelper.getLocationInfo() : null;
		}

		@Override
		public void addListener(LocationListener listener) throws RemoteException {
			FlowLog.d("addListener "+listener);
			if (listener != null) {
				// Duplicates are not filtered, so a client added twice receives each event twice.
				locationListenerList.add(listener);
			}
		}

		@Override
		public void removeListener(LocationListener listener) throws RemoteException {
			FlowLog.d("removeListener "+listener);
			if (listener != null) {
				// A remote client hands a new proxy of the same binder each call, so the binder is
				// compared.
				for (LocationListener l : locationListenerList) {
					if (l.asBinder() == listener.asBinder()) {
						locationListenerList.remove(l);
						// Only the first match is removed; removing during iteration is allowed
						// because CopyOnWriteArrayList iterates over a snapshot.
						break;
					}
				}
			}
		}
	};

	public LocationHelperService() {
	}

	@Override
	public void onCreate() {
		FlowLog.d("onCreate");
		super.onCreate();
		// Binder threads add and remove while fixes are forwarded on the main thread.
		locationListenerList = new CopyOnWriteArrayList<>();
		if(locationHelper == null) {
			locationHelper = LocationHelper.getInstance();
			locationHelper.init(getApplicationContext());
			// The helper may call onCityChange at once here, which this service ignores.
			locationHelper.addListener(this);
			locationHelper.start();
		}
	}

	@Override
	public void onDestroy() {
		FlowLog.d("onDestroy");
		super.onDestroy();
		if(locationHelper != null) {
			// Unregisters location updates and clears all helper listeners, including this
			// service.
			locationHelper.stop();
			locationListenerList.clear();
		}
		locationListenerList = null;
		locationHelper = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		FlowLog.d("onLocationChanged");
		if(locationListenerList == null) return;
		for(LocationListener l:locationListenerList) {
			if(l==null) return;
			try {
				l.onLocationChanged(location);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用于定位信息发生改变时处理
	 * */
	@Override
	public void onLocationInfoChanged(LocationInfo locationInfo) {
		FlowLog.d("onLocationInfoChanged");
		if(locationListenerList == null) return;
		for(LocationListener l:locationListenerList) {
			if(l==null) return;
			try {
				l.onLocationInfoChanged(locationInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Left empty, so remote clients never receive city-change events.
	 */
	@Override
	public void onCityChange(LocationInfo location) {
	}
}
