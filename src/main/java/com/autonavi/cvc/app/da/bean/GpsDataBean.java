/*
 * Holds three time values for one GPS record: a long timestamp, a text form of the GPS time and a
 * long GPS time, each stored and returned by plain accessors with no checks.
 */
package com.autonavi.cvc.app.da.bean;

public class GpsDataBean {
    private long dateTime;
    private String gpsTimeStr;
    private long gpsDateTime;

    
    public long getDateTime() {
        return dateTime;
    }
    public  void setDateTime(long time) {
        dateTime = time;
    }
    public String getGpsTimeStr(){
        return gpsTimeStr;
    }
    public void setGpsTimeStr(String timestr){
        gpsTimeStr = timestr;
    }
    public long getGpsDateTime(){
        return gpsDateTime;
    }
    public void setGpsDateTime(long timeMills){
        gpsDateTime= timeMills;
    }
}
