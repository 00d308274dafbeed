/*
 * Day-index constants plus a plain bean holding city, day and two flags that default to false.
 * TODAY is the 0 that WeatherActivity starts its day loop from, and it matches the index
 * Weather.getWeather reads as current conditions.
 */
package com.autonavi.cvc.app.da.weather.model;

public class WeatherInfo {
    public static final int TODAY = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;
    public static final int FIVE = 4;
	private String city;
	private int day;
	private boolean temp = false;
	private boolean pm2_5 = false;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public boolean isTemp() {
		return temp;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}

	public boolean isPm2_5() {
		return pm2_5;
	}

	public void setPm2_5(boolean pm2_5) {
		this.pm2_5 = pm2_5;
	}
}
