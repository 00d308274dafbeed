/*
 * Declares Room access to the weather table. Inserts replace a row on key conflict. getWeather
 * returns the row with the highest uid for the given admincode, or null when that city has no row.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.autonavi.cvc.app.da.weather.model.Weather;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface WeatherDao {


    @Insert(onConflict = REPLACE)
    void insertWeather(Weather weather);

    @Query("select * from weather where admincode = :cityCode order by uid desc limit 1")
    Weather getWeather(String cityCode);
}
