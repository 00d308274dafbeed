/*
 * Holds weather and status-message LiveData for a weather screen and fills them from either the
 * current location or a chosen city code. getCurrentLocationWeatherInfo works on its own thread
 * and prefers a recent cached record, while getWeatherInfo asks WeatherHelper directly. Both write
 * connectivity problems and failed requests as text to the info stream. cityCode remembers the
 * last city so refreshWeatherInfo can repeat the request. getWeather and getInfo must be called
 * first, since the callbacks post into the fields those getters create.
 */
package com.autonavi.cvc.app.da.weather.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.TextUtils;

import com.autonavi.cvc.app.da.location.LocationHelper;
import com.autonavi.cvc.app.da.location.LocationInfo;
import com.autonavi.cvc.app.da.util.FlowLog;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.autonavi.cvc.app.da.weather.WeatherHelper;
import com.autonavi.cvc.app.da.weather.model.Weather;

public class WeatherViewModel extends ViewModel {


  public LiveData<Weather> getWeather() {
    if (weatherLiveData == null) {
      weatherLiveData = new MutableLiveData<>();
    }
    return weatherLiveData;
  }

  public LiveData<String> getInfo() {
    if (infoLiveData == null) {
      infoLiveData = new MutableLiveData<>();
    }
    return infoLiveData;
  }

  private static final String FAILED = "请求失败，请检查网络！";
  String cityCode;
  private MutableLiveData<String> infoLiveData;
  private MutableLiveData<Weather> weatherLiveData;

  /**
   * Function:获取当前定位的天气信息
   */
  public void getCurrentLocationWeatherInfo(final Context context) {
    final LocationInfo currentLocationInfo = LocationHelper.getInstance().getLocationInfo();
    if (currentLocationInfo != null) {
      cityCode = currentLocationInfo.getCityCode();
      if (ShareMethod.isNetworkVailable(context)) {
        new Thread(new Runnable() {
          @Override
          public void run() {
            Weather weather = WeatherHelper.getWeatherFromDataBase(
                currentLocationInfo.getCityCode());
            if (weather != null) {
              // A cached record is reused only when it was published less than two hours ago
              // (2*60*60*1000 = 7,200,000 ms) and its city text contains the located city name.
              // For example, a record published 90 minutes ago gives 5,400,000 ms and is posted
              // without a request.
              long timeLong = System.currentTimeMillis() - weather.getPublishTime().getTime();
              int k = weather.getCity().indexOf(currentLocationInfo.getCityName());
              if (timeLong < 2 * 60 * 60 * 1000 && k > -1) {
                weatherLiveData.postValue(weather);
                return;
              }
            }
            // Otherwise a fresh request is made; a failed one leaves the previous value in place
            // and tells so.
            WeatherHelper.getWeather(currentLocationInfo.getCityCode(), new WeatherHelper.Listener() {
              @Override
              public void OnResult(Weather weather) {
                if (weather != null) {
                  weatherLiveData.postValue(weather);
                } else {
                  infoLiveData.postValue(FAILED);
                }
              }
            }, true);
          }
        }).start();
      } else {
        // setValue, unlike postValue, needs the main thread, so this branch assumes the caller is
        // on it.
        infoLiveData.setValue("当前网络状态不可以用或定位服务没有开启");
      }
    }
  }

  // 请求最近的天气情况
  public void getWeatherInfo(final Context context, String cityCode) {
    this.cityCode = cityCode;
    if (ShareMethod.isNetworkVailable(context)) {
      FlowLog.d(cityCode + "");
      if (!TextUtils.isEmpty(cityCode)) {
        WeatherHelper.getWeather(cityCode, new WeatherHelper.Listener() {
          @Override
          public void OnResult(Weather weather) {
            if (weather != null) {
              weatherLiveData.postValue(weather);
            } else {
              infoLiveData.postValue(FAILED);
            }
          }
        }, false);
      } else {
        infoLiveData.setValue("城市信息加载出错");
      }
    } else {
      infoLiveData.setValue("当前无网络，请检查网络设置后重试!");
    }
  }

  public void refreshWeatherInfo(final Context context) {
    // Does nothing until one of the request methods has stored a non-empty city code.
    if (!TextUtils.isEmpty(cityCode)) {
      getWeatherInfo(context, cityCode);
    }
  }

}
