/*
 * Converts lists of weather forecast and index entries to JSON strings and back with Gson, so Room
 * can keep each list in one text column. Each writer serializes a list, and its matching reader
 * rebuilds it.
 */
package com.autonavi.cvc.app.da.db.convertors;

import android.arch.persistence.room.TypeConverter;

import com.autonavi.cvc.app.da.weather.model.Weather;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class WeatherConverter {

    // forecast list
    @TypeConverter
    public static String forecastListToString(List<Weather.Forecast> forecasts) {
        return new Gson().toJson(forecasts);
    }

    @TypeConverter
    public static List<Weather.Forecast> stringToForecastList(String forecastString) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type at runtime; with a plain List
        // class Gson would return generic maps instead of Forecast objects.
        Type type = new TypeToken<List<Weather.Forecast>>() {
        }.getType();

        return gson.fromJson(forecastString, type);
    }

    // index list
    @TypeConverter
    public static String indicesListToString(List<Weather.Index.Indices> indices) {
        return new Gson().toJson(indices);
    }

    @TypeConverter
    public static List<Weather.Index.Indices> stringToIndicesList(String indicesString) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Weather.Index.Indices>>() {
        }.getType();

        return gson.fromJson(indicesString, type);
    }
}
