/*
 * Holds process-wide constants and shared mutable statics: a log tag, column lists for DBHelper's
 * plain tables, a shared GPS bean, and three maps from text labels to integers that static blocks
 * fill once when the class loads.
 */
package com.autonavi.cvc.app.da.data;

import com.autonavi.cvc.app.da.util.ShareMethod;
import com.qualatra.nissanda.dautil.daconnector.model.GpsDataBean;

import java.util.HashMap;
import java.util.Map;

public class CommonConstant {
    public static final String TAG = "DA";
    public static final boolean Log_flag = false;
    public static String DA_UPGRADE = "http://updates.example/downloadfileserver/apk/main/common/mobile_app.apk";
    /**
     * Starts null, so any reader must handle null until it is assigned.
     */
    public static String DADBPath = null;
    /** Signature permission that a sender of the link services' own broadcasts must hold. */
    public static final String DA_BROADCAST_PERMISSION = "com.autonavi.cvc.app.da.permission.DA_BROADCAST";
    /**
     * Computed once when the class is first loaded, so it does not follow later changes to the
     * storage path.
     */
    public static final String SDCardPath = ShareMethod.getSdcardPath();
    /** Column lists of DBHelper's plain tables; the widget table's fifth column is its package. */
    public static final String DA_WIDGET_COL = "_id integer primary key autoincrement, widget_id integer, widget_state integer, name text, package text";
    public static final String DA_CITY_COL = "_id integer primary key autoincrement, code text, name text, py text";
    public static final String DA_WEATHER_COL = "_id integer primary key autoincrement, code text, content text, time integer";
    public static GpsDataBean gpsDataBean = new GpsDataBean();
    /**
     * Looking up a label that is not a key returns null from get, so callers must handle that
     * case.
     */
    public static Map<String, Integer> carwashIndex = new HashMap<>();
    static {
        if(carwashIndex.isEmpty()){
            carwashIndex.put("适宜",5);
            carwashIndex.put("不宜",2);
            carwashIndex.put("较不宜",1);
            carwashIndex.put("较适宜",3);
            // The empty label gets 1, the same value as 较不宜.
            carwashIndex.put("",1);
        }
    }
    public static Map<String, Integer> airQuality = new HashMap<>();
    static {
        if(airQuality.isEmpty()){
            airQuality.put("轻度",200);
            airQuality.put("优",300);
        }
    }
    public static Map<String,Integer> airQualityLowDPI = new HashMap<>();
    static {
        if(airQualityLowDPI.isEmpty()){
            airQualityLowDPI.put("轻度",100);
            airQualityLowDPI.put("优",200);
        }
    }
}
