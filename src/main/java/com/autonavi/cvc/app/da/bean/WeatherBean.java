/*
 * Carries one weather report as mutable fields: city, report time and weather code as strings,
 * plus current, highest and lowest temperature, wind power, PM2.5 and xiche as ints. Accessors
 * only store and return values; no unit, range or format is checked, and unset ints read as 0 and
 * unset strings as null.
 */
package com.autonavi.cvc.app.da.bean;

public class WeatherBean {
    private String city;
    private String report_time;
    private String weatherCode;
    /**
     * An unset temperature reads 0, which looks the same as a real reading of zero, so callers
     * that need to tell them apart have to track that separately.
     */
    private int temperature;
    private int max_temperature;
    private int min_temperature;
    private int wind_power;
    private int pm25;
    private int xiche;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getMax_temperature() {
        return max_temperature;
    }

    public void setMax_temperature(int max_temperature) {
        this.max_temperature = max_temperature;
    }

    public int getMin_temperature() {
        return min_temperature;
    }

    public void setMin_temperature(int min_temperature) {
        this.min_temperature = min_temperature;
    }

    public int getWind_power() {
        return wind_power;
    }

    public void setWind_power(int wind_power) {
        this.wind_power = wind_power;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getXiche() {
        return xiche;
    }

    public void setXiche(int xiche) {
        this.xiche = xiche;
    }

    public String getWeatherCode() {
        return weatherCode;
    }
    public void setWeatherCode(String weather) {
        this.weatherCode = weather;
    }
    
}
