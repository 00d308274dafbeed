/*
 * Fetches a forecast for an administrative code over HTTP and parses it into a Weather. It can
 * store the result through Room on a background thread, then hands the result, or null, to a
 * Listener; getWeatherFromDataBase reads a stored one back through the same DAO.
 */
package com.autonavi.cvc.app.da.weather;

import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.http.HttpConnect;
import com.autonavi.cvc.app.da.weather.model.Weather;
import com.autonavi.cvc.app.da.weather.model.WeatherParser;

public class WeatherHelper {
    private static String searchByCode = "http://weather-api.example:8200/cardService/weather/forecastByAdminCode?cata=json&adminCode=";
    private static String searchByLocation = "http://weather-api.example:8200/cardService/weather/forecastByLocation?cata=json&";

    public static void getWeather(String status, final WeatherHelper.Listener listener, final boolean save) {
        // status is appended as-is as the adminCode query value, with no encoding.
        String url = searchByCode + status;
        HttpConnect.get(url, new HttpConnect.Listener() {
            @Override
            public void OnSuccess(String jsonData) {
                final Weather weather = WeatherParser.getWeatherInfoResult(jsonData);
                if (save) {
                    // Room rejects main-thread database access by default, hence the separate
                    // thread; the listener below does not wait for the insert, so an immediate
                    // database read may not see the new row yet.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //更新数据库
                            if (weather != null) {
                                // uid is 0 unless the JSON sets it, and autoGenerate treats 0 as
                                // unset, so each save adds a new row.
                                DBHelper.getDatabase().weatherDao().insertWeather(weather);
                            }
                        }
                    }).start();
                }
                if (listener != null) {
                    listener.OnResult(weather);
                }
            }

            @Override
            public void OnError() {
                // A failed request ends as a missing result, so the caller's progress ends too.
                if (listener != null) {
                    listener.OnResult(null);
                }
            }
        });
    }

    public static Weather getWeatherFromDataBase(String status) {
        return DBHelper.getDatabase().weatherDao().getWeather(status);
    }

    public interface Listener {
        void OnResult(Weather weather);
    }
}
