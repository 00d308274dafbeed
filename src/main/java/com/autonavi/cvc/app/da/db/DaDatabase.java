/*
 * Declares the Room schema: four entity classes stored in the city, weather, apps_info and
 * mobile_app tables, a converter registered for field types, and one DAO accessor for each data
 * area.
 */
package com.autonavi.cvc.app.da.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.autonavi.cvc.app.da.db.convertors.WeatherConverter;
import com.autonavi.cvc.app.da.db.dao.AppDao;
import com.autonavi.cvc.app.da.db.dao.CityDao;
import com.autonavi.cvc.app.da.db.dao.DaDao;
import com.autonavi.cvc.app.da.db.dao.WeatherDao;
import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;
import com.autonavi.cvc.app.da.weather.model.CityModel;
import com.autonavi.cvc.app.da.weather.model.Weather;

/**
 * Raising the version needs a migration; without one, DBHelper's destructive fallback drops and
 * recreates every table.
 */
@Database(entities = {CityModel.class, Weather.class, LinkedAppBean.class, MobileApp.class}, version = 2)
@TypeConverters(WeatherConverter.class)
public abstract class DaDatabase extends RoomDatabase {
    public abstract CityDao cityDao();
    public abstract WeatherDao weatherDao();
    public abstract AppDao appDao();
    public abstract DaDao daDao();

}
