/*
 * Turns the weather service's numeric codes into display text and drawable ids, and parses a
 * response body into a Weather. Weather text and icon lookups first pass the code through
 * weather_convert, which folds it onto the indices 0..41 shared by weather_codes and weather_imgs.
 * Wind power indexes windPowers directly, and wind direction reads a SparseArray keyed -1 to 8.
 * All tables are filled once in the static initializer before any method can use them.
 */
package com.autonavi.cvc.app.da.weather.model;

import android.util.SparseArray;

import com.autonavi.cvc.app.da.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser {

    private static int[] weather_imgs;
    private static String[] weather_codes;
    private static String[] windPowers;
    private static SparseArray<String> windDirection;

    static {
        // Both tables hold 42 entries at matching positions, and weather_convert yields 0..41, so
        // an entry added to one must be added to the other at the same index.
        weather_imgs = new int[]{
                R.drawable.bg_day_weather_sunny_log, /* 晴 0 */
                R.drawable.bg_day_weather_overcloudy_log, /* 多云 1 */
                R.drawable.bg_day_weather_overcloudy_log, /* 阴 2 */
                R.drawable.bg_day_weather_rain_log, /* 阵雨 3 */
                R.drawable.bg_day_weather_thundershowers_log, /* 雷阵雨 4 */
                R.drawable.bg_day_weather_thundershowerswithhail_log, /* 雷阵雨伴有冰雹 5 */
                R.drawable.bg_day_weather_sleet_log, /* 雨夹雪 6 */
                R.drawable.bg_day_weather_rain_log, /* 小雨 7 */
                R.drawable.bg_day_weather_moderate_log, /* 中雨 8 */
                R.drawable.bg_day_weather_heavyrain_log, /* 大雨 9 */
                R.drawable.bg_day_weather_rainstorm_log, /* 暴雨 10 */
                R.drawable.bg_day_weather_bigrainstorm_log, /* 大暴雨 11 */
                R.drawable.bg_day_weather_heavyrainstorm_log, /* 特大暴雨 12 */
                R.drawable.bg_day_weather_littlesnow_log, /* 阵雪 13 */
                R.drawable.bg_day_weather_littlesnow_log, /* 小雪 14 */
                R.drawable.bg_day_weather_snow_log, /* 中雪 15 */
                R.drawable.bg_day_weather_heavysnow_log, /* 大雪 16 */
                R.drawable.bg_day_weather_heavysnow_log, /* 暴雪 17 */
                R.drawable.bg_day_weather_fog_log, /* 雾 18 */
                R.drawable.bg_day_weather_freezingrain_log, /* 冻雨 19 */
                R.drawable.bg_day_weather_sandstorm_log, /* 沙尘暴 20 */
                R.drawable.bg_day_weather_rain_log, /* 小雨-中雨 21 */
                R.drawable.bg_day_weather_moderate_log, /* 中雨-大雨 22 */
                R.drawable.bg_day_weather_rainstorm_log, /* 大雨-暴雨 23 */
                R.drawable.bg_day_weather_bigrainstorm_log, /* 暴雨-大暴雨 24 */
                R.drawable.bg_day_weather_bigrainstorm_log, /* 大暴雨-特大暴雨 25 */
                R.drawable.bg_day_weather_snow_log, /* 小雪-中雪 26 */
                R.drawable.bg_day_weather_heavysnow_log, /* 中雪-大雪 27 */
                R.drawable.bg_day_weather_heavysnow_log, /* 大雪-暴雪 28 */
                R.drawable.bg_day_weather_floatingdust_log, /* 浮尘 29 */
                R.drawable.bg_day_weather_floatingdust_log, /* 扬沙 30 */
                R.drawable.bg_day_weather_strongsandstorm_log, /* 强沙尘暴 31 */
                R.drawable.bg_day_weather_fog_log, /* 浓雾 32 */
                R.drawable.bg_day_weather_snow_log, /* 雪 33 */
                R.drawable.bg_day_weather_fog_log, /* 强浓雾 34 */
                R.drawable.bg_day_weather_floatingdust_log, /* 霾 35 */
                R.drawable.bg_day_weather_floatingdust_log, /* 中度霾 36 */
                R.drawable.bg_day_weather_floatingdust_log, /* 重度霾 37 */
                R.drawable.bg_day_weather_floatingdust_log, /* 严重霾 38 */
                R.drawable.bg_day_weather_fog_log, /* 大雾 39 */
                R.drawable.bg_day_weather_fog_log, /* 特强浓雾 40 */
                R.drawable.bg_day_weather_unknow /* 无 41 */}; /*!< 通用天气图标*/

        weather_codes = new String[]{"晴","多云","阴","阵雨","雷阵雨","雷阵雨伴有冰雹","雨夹雪","小雨",
        "中雨","大雨","暴雨","大暴雨","特大暴雨","阵雪","小雪","中雪","大雪","暴雪","雾","冻雨",
         "沙尘暴","小雨-中雨","中雨-大雨","大雨-暴雨","暴雨-大暴雨","大暴雨-特大暴雨","小到中雪","中到大雪","大到暴雪",
                     "浮尘","扬沙","强沙尘暴","浓雾","雪","强浓雾","霾","中度霾","重度霾","严重霾","大雾","特强浓雾","无"};
        /*!< Independent weather code */

        windPowers = new String[]{"微风", "3-4级", "4-5级", "5-6级",
                "6-7级", "7-8级", "8-9级", "9-10级", "10-11级", "11-12级"};
        // SparseArray.get returns null for any code not put here, and Weather passes that on as a
        // null wind direction.
        windDirection = new SparseArray<>();
        windDirection.put(0, "静风");
        windDirection.put(7, "北风");
        windDirection.put(8, "东北风");
        windDirection.put(1, "东风");
        windDirection.put(2, "东南风");
        windDirection.put(3, "南风");
        windDirection.put(4, "西南风");
        windDirection.put(5, "西风");
        windDirection.put(6, "西北风");
        windDirection.put(-1, "旋转风");
    }

    static String getWindDirectionText(int direction) {
        return windDirection.get(direction);
    }
    static String getWeatherText(int weatherCode) {
        int weather = weather_convert(weatherCode);
        return weather_codes[weather];
    }
    // 将接口返回的天气代码映射为本地表下标，未知代码映射为“无”
    private static int weather_convert(int weatherCode) {
        // Codes up to 33 index the tables unchanged. 49 becomes 34, 53..58 shift down by 18 to
        // 35..40 (55 gives 37), and any other code above 33, such as 45, becomes 41, the last
        // entry.
        if (weatherCode > 33) {
            if (weatherCode == 49)
                weatherCode = 34;
            else if (weatherCode >= 53 && weatherCode <= 58)
                weatherCode = weatherCode - 18;
            else
                weatherCode = 41;
        }
        return weatherCode;
    }
    public static String getWindText(int windPower) {
        // windPower must be 0 to 9; the array has ten entries, and any other value throws
        // ArrayIndexOutOfBoundsException.
        return windPowers[windPower];
    }
    public static int getWeatherImgId(int weatherCode) {
        int weather = weather_convert(weatherCode);
        return weather_imgs[weather];
    }


    public static Weather getWeatherInfoResult(String json) {
        if (json == null) {
            return null;
        }
        JSONObject jsonObject = null;
        Weather weather = null;
        try {
            // Only the first element of the "data" array is converted. A body that is not a JSON
            // object, lacks "data" or has an empty array throws JSONException, and the method
            // returns null.
            jsonObject = new JSONObject(json);
            JSONArray arrays = jsonObject.getJSONArray("data");
            Object object = arrays.get(0);
            Gson gson = new Gson();
            // Gson fills Weather by field name, so the JSON keys must match names such as
            // location, currentWeather and forecast; a JsonSyntaxException from Gson is outside
            // this catch and reaches the caller.
            weather = gson.fromJson(object.toString(), Weather.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weather;
    }

}
