package com.autonavi.cvc.app.da.weather.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A city of the city list; its fields are the columns DaDatabase_Impl creates for the city table.
 */
@Entity(tableName = "city")
public class CityModel {
    /**
     * Room assigns uid on insert; a value of 0 means not yet assigned.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    public String cityName;
    public String cityCode;
    public String py;
    public String nameSort;

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
