/*
 * Room entity and Gson target for one weather response. The embedded objects flatten into columns
 * of the weather table, and the getters turn the stored numeric codes into display strings and
 * icons through WeatherParser. In the weather, wind and icon getters, index 0 means the current
 * conditions and higher indices read the forecast list; getTemp, getDate and getWeek read the
 * forecast entry at the given index, including 0. Missing data gives a fallback such as "无", null,
 * "0", 0 or " ", depending on the getter.
 */
package com.autonavi.cvc.app.da.weather.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Entity(tableName = "weather" )
public class Weather implements IWeather {
    /**
     * Fields of each embedded class become columns of the weather table directly, so their names
     * must stay distinct as column names across all four embedded classes.
     */
    @Embedded
    public Location location;
    @Embedded
    public Index index;
    @Embedded
    public CurrentWeather currentWeather;
    @Embedded
    public WeatherAir weatherAir;
    public String publishDate;
    /**
     * Storing this list in Room needs a type converter. It may be missing: getWeather,
     * getWindPower and getWindDirection then give their fallback.
     */
    public List<Forecast> forecast;
    /**
     * Room's autoGenerate assigns a fresh id when uid is 0, which is how a newly parsed Weather
     * arrives.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int uid;

    /**
     * Not stored by Room; this is the unit suffix that getTemp puts after each temperature.
     */
    @Ignore
    String temp = "℃";

    private static final int WEEKDAYS = 7;
    /**
     * Ordered from Sunday so that Calendar.DAY_OF_WEEK minus 1 indexes it directly.
     */
    private static String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public String getCity() {
        return location == null ? null : location.adminname;
    }

    @Override
    public String getWeather(int type) {
        String weatherStr = "无";
        if (type == 0) {
            weatherStr = currentWeather == null ? weatherStr : WeatherParser.getWeatherText(currentWeather.weather);
        } else {
            // An index past the list gives the fallback: with 4 forecast entries, type 4 returns
            // "无".
            if (forecast == null || type >= forecast.size()) return weatherStr;
            Forecast dayForecast = forecast.get(type);
            weatherStr = dayForecast == null ? weatherStr : WeatherParser.getWeatherText(dayForecast.dayWeather);
        }
        return weatherStr;
    }

    @Override
    public String getCurrentTemperature() {
        // Returns a bare number with no unit, unlike getTemp.
        return currentWeather == null ? "0" : "" + currentWeather.temperature;
    }

    @Override
    public String getDate(int type) {
        String dateStr = null;
        if (forecast != null && type < forecast.size()) {
            Forecast desForecast = forecast.get(type);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Only the part of time before "T" is parsed as yyyy-MM-dd and then reformatted as
            // MM/dd; a parse failure or an out-of-range index returns null.
            String dateShow = desForecast.time.split("T")[0];

            try {
                Date date = sdf.parse(dateShow);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                dateStr = format.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return dateStr;
    }

    @Override
    public String getWindPower(int type) {
        String windRate = null;
        if (type == 0) {
            windRate = currentWeather == null ? windRate : WeatherParser.getWindText(currentWeather.windPower);
        } else {
            if (forecast != null && type < forecast.size()) {
                Forecast dayForecast = forecast.get(type);
                windRate = dayForecast == null ? windRate : WeatherParser.getWindText(dayForecast.dayWindPower);
            }
        }
        return windRate;
    }

    @Override
    public String getTemp(int type) {
        String temperature = null;

        if (forecast != null) {
            if (forecast.size() > type) {
                Forecast dayForecast = forecast.get(type);
                // Night first, then day: nightTemperature 12 and dayTemperature 20 give "12℃~20℃".
                temperature = dayForecast == null ? null : dayForecast.nightTemperature + temp + "~" + dayForecast.dayTemperature + temp;
            }
        }
        return temperature;
    }

    @Override
    public String getAirQuality() {
        return weatherAir == null ? " " : "空气质量" + weatherAir.desc + " " + weatherAir.aqi;
    }

    @Override
    public int getAQI() {
        // A missing air object gives 0, which WeatherActivity turns into a full air-quality bar.
        return weatherAir == null ? 0 : weatherAir.aqi;
    }

    @Override
    public String getWashCarInfo() {
        String washCar = null;
        if (index != null) {
            List<Index.Indices> indices = index.indices;
            if (indices != null) {
                // 类型 9 为洗车指数
                for (Index.Indices idx : indices) {
                    // The desc of the first matching entry is returned, or null if none matches;
                    // WeatherActivity uses it as a key into CommonConstant.carwashIndex.
                    if (idx.type == 9) {
                        washCar = idx.desc;
                        break;
                    }
                }

            }
        }
        return washCar;
    }

    @Override
    public int getWeatherImgId(int type) {
        // With no data the code stays 0, so the icon falls back to the table entry for code 0.
        int weatherNum = 0;
        if (type == 0) {
            weatherNum = currentWeather == null ? weatherNum : currentWeather.weather;
        } else {
            if (forecast != null && type < forecast.size()) {
                Forecast dayForecast = forecast.get(type);

                weatherNum = dayForecast == null ? weatherNum : dayForecast.dayWeather;
            }
        }
        return WeatherParser.getWeatherImgId( weatherNum);
    }

    @Override
    public Date getPublishTime() {
        Date datePublish = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // publishDate uses "T" as its separator. A missing or unparsable one falls back to the
            // current time.
            datePublish = publishDate == null ? new Date() : df.parse(publishDate.replace("T"," "));
        } catch (ParseException e) {
            e.printStackTrace();
            datePublish = new Date();
        }
        return datePublish;
    }

    @Override
    public String getWindDirection(int type) {
        String windDir = null;
        if (type == 0) {
            // Also null when the code has no entry in WeatherParser's direction table.
            windDir = currentWeather == null ? windDir : WeatherParser.getWindDirectionText(currentWeather.windDirection);
        } else {
            if (forecast != null && type < forecast.size()) {
                Forecast dayForecast = forecast.get(type);
                windDir = dayForecast == null ? windDir : WeatherParser.getWindDirectionText(dayForecast.dayWindDirection);
            }
        }
        return windDir;
    }

    @Override
    public String getWeek(int type) {
        String week = null;
        if (forecast != null) {
            if (type < forecast.size()) {
                Forecast desForecast = forecast.get(type);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = desForecast.time.split("T")[0];
                try {
                    Date date = sdf.parse(dateStr);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7, so a Monday gives 2 - 1 = 1, which
                    // is "星期一".
                    int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
                    if (dayIndex < 0 || dayIndex >= WEEKDAYS) {
                        return null;
                    }
                    week = WEEK[dayIndex];
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return week;
    }

    public static class Location {
        public String admincode;
        public String adminname;
    }

    public static class Index {
        public class Indices {
            public int type;
            public int level;
            public String detail;
            public String desc;
        }
        @Ignore
        public String time;
        public List<Indices> indices;
    }

    public static class CurrentWeather {
        @Ignore
        public String time;
        public int weather;
        public int temperature;
        public int windDirection;
        @Ignore
        public int humidity;
        public int windPower;
    }

    public static class WeatherAir {
        public String desc;
        public String publicTime;
        public int aqi;
        public String detail;
        public int pm25;
    }

    public class Forecast {
        public String time;
        public int dayWeather;
        public int nightWeather;
        public int dayTemperature;
        public int nightTemperature;
        public int dayWindPower;
        public int nightWindPower;
        public int dayWindDirection;
        public int nightWindDirection;
        public String sunRiseTime;
        public String sunSetTime;
        public String indices;
    }
}
