/*
 * Declares Room access to the city table: a batch insert that uses the default abort-on-conflict
 * strategy, and a read of every city sorted by py.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.autonavi.cvc.app.da.weather.model.CityModel;

import java.util.List;

@Dao
public interface CityDao {
    @Insert
    void insertCitys(List<CityModel> cityModels);

    @Query("select * from city order by py")
    List<CityModel> getAllCity();


}
