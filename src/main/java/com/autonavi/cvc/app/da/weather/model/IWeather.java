/*
 * Read-only contract that the weather screen renders from: per-day getters take a day index, and
 * the rest give city, air quality, car-wash text, icon resource and publish time.
 */
package com.autonavi.cvc.app.da.weather.model;

import java.util.Date;

public interface IWeather {
	/**
	 * 当前温度
	 * @return
	 */
	String getCurrentTemperature();

	/**
	 * 获取指定日期的天气
	 * @param day
	 * @return
	 */
	String getWeather(int day);
	String getTemp(int day);
	String getDate(int day);
	String getWeek(int day);
	String getAirQuality();
    int getAQI();

	String getWashCarInfo();

	/**
	 * 根据天气状况获取状况图标
	 * @return
	 */
    int getWeatherImgId(int type);
    String getWindDirection(int type);
    String getWindPower(int type);
    String getCity();
	Date getPublishTime();
}
