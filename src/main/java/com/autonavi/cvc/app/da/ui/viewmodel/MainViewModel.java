/*
 * View model that supplies a screen with connection state, linked apps, a ticking clock, an online
 * version string, location and weather, each as LiveData. Three getters also start their source on
 * the first call: DaConnector, ThirdPartyAppManager or a Timer, whose callbacks post into the
 * field. Values go through postValue, so updates may come from any thread, such as the Timer
 * thread. onCleared stops the timer, nulls the fields so late callbacks skip posting, and
 * unregisters from the singletons. initLocation must run before queryWeatherInfo, and
 * getOnlineVersion before checkAppVersion.
 */
package com.autonavi.cvc.app.da.ui.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.db.MobileApp;
import com.autonavi.cvc.app.da.http.HttpConnect;
import com.autonavi.cvc.app.da.location.LocationHelper;
import com.autonavi.cvc.app.da.location.LocationInfo;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ApkPkg;
import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ThirdPartyAppManager;
import com.autonavi.cvc.app.da.thirdpartyappmanager.thirdpartappinterface.IThirdPartyApp;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.autonavi.cvc.app.da.weather.WeatherHelper;
import com.autonavi.cvc.app.da.weather.model.Weather;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainViewModel extends AndroidViewModel implements LocationHelper.LocationListener, ThirdPartyAppManager.UpDateAppsListener, DaConnector.OnConnectListener {
	private MutableLiveData<Boolean> connected;
	private MutableLiveData<LocationInfo> locationInfoLiveData;
	private MutableLiveData<Weather> weatherInfoLiveData;
	private MutableLiveData<List<? extends IThirdPartyApp>> appsLiveData;
	private MutableLiveData<TimeInfo> timeLiveData;
	private MutableLiveData<String> onlineVersion;
	private LocationHelper locationHelper;

	public MainViewModel(Application application) {
		super(application);
	}

	public LiveData<Boolean> getConnectState() {
		// The first call creates the LiveData, seeds it with the current connection state and
		// registers for changes; later calls reuse it, so the listener is set only once.
		if (connected == null) {
			connected = new MutableLiveData<>();
			connected.postValue(DaConnector.getInstance().isConnected());
			DaConnector.getInstance().setOnConnectListener(this);
		}
		return connected;
	}

	public LiveData<List<? extends IThirdPartyApp>> getAppsLiveData() {
		if (appsLiveData == null) {
			appsLiveData = new MutableLiveData<>();
			appsInit();
		}
		return appsLiveData;
	}

	private void appsInit() {
		// Registering before loading means a change reported during the load also reaches
		// onUpdateSuccess.
		ThirdPartyAppManager.getInstance().registerAppsChangeListener(this);
		ThirdPartyAppManager.getInstance().loadApps(getApplication());
		List<? extends IThirdPartyApp> apps = ThirdPartyAppManager.getInstance().getThirdPartApps();
		appsLiveData.postValue(apps);
	}

	@Override
	public void onUpdateSuccess(List<LinkedAppBean> thirdPartApps) {
		// The field is null before getAppsLiveData is called and after onCleared, so updates
		// arriving then are dropped.
		if (appsLiveData != null) {
			appsLiveData.postValue(thirdPartApps);
		}
	}

	@Override
	public void onConnect(boolean connect) {
		if (connected != null) {
			connected.postValue(connect);
		}
	}


	public LiveData<TimeInfo> getTimeLiveData() {
		if (timeLiveData == null) {
			timeLiveData = new MutableLiveData<>();
			timeThread();
		}
		return timeLiveData;
	}

	Timer timer;

	private void timeThread() {
		timer = new Timer();
		// Runs at once and then every 300 ms, so a change in the time string shows within 300 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				String time = ShareMethod.getCurrentTime();
				String date = ShareMethod.getCurrentDate();
				String week = ShareMethod.getCurrentWeek();
				TimeInfo timeInfo = new TimeInfo();
				timeInfo.time = time;
				// Week and date are joined with a comma: week W and date D give "W,D".
				timeInfo.date = week + "," + date;
				if (timeLiveData != null) {
					timeLiveData.postValue(timeInfo);
				}
			}
		}, 0, 300);
	}


	public LiveData<String> getOnlineVersion() {
		if (onlineVersion == null) {
			onlineVersion = new MutableLiveData<>();
		}
		return onlineVersion;
	}


	public LiveData<LocationInfo> getLocationInfo() {
		if (locationInfoLiveData == null) {
			locationInfoLiveData = new MutableLiveData<>();
		}
		return locationInfoLiveData;
	}

	public LiveData<Weather> getWeatherInfo() {
		if (weatherInfoLiveData == null) {
			weatherInfoLiveData = new MutableLiveData<>();
		}
		return weatherInfoLiveData;
	}

	/**
	 * Starts location updates, and 12*1000 = 12000 ms later shows a toast once if no location info
	 * exists yet. Until this method runs, locationHelper is null and queryWeatherInfo does
	 * nothing.
	 */
	public void initLocation() {
		locationHelper = LocationHelper.getInstance();
		locationHelper.init(getApplication());
		locationHelper.addListener(this);
		locationHelper.start();
		// A separate local one-shot Timer; its thread ends once the check has run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				if(LocationHelper.getInstance().getLocationInfo() == null){
					// A Toast is shown from the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							showToast("\u65e0\u6cd5\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u53ef\u7528");
						}
					});
				}
			}
		},12*1000);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationInfoChanged(LocationInfo info) {

	}

	@Override
	public void onCityChange(LocationInfo locationInfo) {
		// A new city posts the location and fetches that city's weather by city code; the result
		// is posted only while weatherInfoLiveData exists.
		if (locationInfo != null) {
			if (locationInfoLiveData != null) {
				locationInfoLiveData.postValue(locationInfo);
			}
			WeatherHelper.getWeather(locationInfo.getCityCode(), new WeatherHelper.Listener() {
				@Override
				public void OnResult(Weather weather) {
					if (weatherInfoLiveData != null) {
						weatherInfoLiveData.postValue(weather);
					}
				}
			}, true);
		}
	}

	/**
	 * Fetches weather again for the last known location; does nothing before initLocation or
	 * before any location is known.
	 */
	public void queryWeatherInfo() {
		if (locationHelper != null) {
			LocationInfo locationInfo = locationHelper.getLocationInfo();
			if (locationInfo != null) {
				WeatherHelper.getWeather(locationInfo.getCityCode(), new WeatherHelper.Listener() {
					@Override
					public void OnResult(Weather weather) {
						if (weatherInfoLiveData != null) {
							weatherInfoLiveData.postValue(weather);
						}
					}
				}, true);
			}
		}
	}

	/**
	 * Posts to the URL from ApkPkg.getDaUrl and reads version, filename and url from the
	 * response's data object. It stores them with this app's package name in the single app
	 * record, creating a new record if none exists, then publishes the version. A missing key
	 * throws JSONException, which is printed, so nothing is stored or posted. Request errors are
	 * ignored.
	 */
	private void checkAppVersionOnline() {
		String url = ApkPkg.getDaUrl();
		HttpConnect.post(url, new HttpConnect.Listener() {
			@Override
			public void OnSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject data = object.getJSONObject("data");
					if (data != null) {
						String version = data.getString("version");
						String filename = data.getString("filename");
						String url = data.getString("url");
						String pkg = getApplication().getPackageName();
						MobileApp app = DBHelper.getDatabase().daDao().getApp();
						if (app == null) {
							app = new MobileApp();
						}
						app.appName = filename;
						app.filename = filename;
						app.url = url;
						app.version = version;
						app.pkg = pkg;
						DBHelper.getDatabase().daDao().insertApp(app);
						onlineVersion.postValue(version);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError() {

			}
		});
	}

	/**
	 * Publishes the stored version first so the screen has a value at once; the online check may
	 * replace it later. Also refreshes the third-party apps. onlineVersion is used without a null
	 * check, so getOnlineVersion must have been called first.
	 */
	public void checkAppVersion() {
		MobileApp app = DBHelper.getDatabase().daDao().getApp();
		if (app != null) {
			onlineVersion.postValue(app.version);
		}
		checkAppVersionOnline();
		ThirdPartyAppManager.getInstance().updateApps(new ThirdPartyAppManager.UpDateAppsListener() {
			@Override
			public void onUpdateSuccess(List<LinkedAppBean> appBeans) {
				if (appsLiveData != null) {
					appsLiveData.postValue(appBeans);
				}
			}
		});
	}

	@Override
	protected void onCleared() {
		// Cancelling the timer ends its thread. Nulling the LiveData fields makes later callbacks
		// skip their posts, and removing the listeners means the singletons no longer reference
		// this model.
		super.onCleared();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		connected = null;
		locationInfoLiveData = null;
		weatherInfoLiveData = null;
		appsLiveData = null;
		timeLiveData = null;
		DaConnector.getInstance().removeOnConnectListener(this);
		ThirdPartyAppManager.getInstance().removeAppsChangeListener(this);
		LocationHelper.getInstance().removeListener(this);
	}

	private void showToast(String s) {
		// Concatenating with "" turns a null message into the text "null".
		Toast.makeText(getApplication(), "" + s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clock snapshot: time holds the time string and date holds "week,date".
	 */
	public static class TimeInfo {
		public String time;
		public String date;
	}
}
