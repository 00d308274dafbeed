/*
 * Serializable holder for one "device latest state" entry: the car's Wi-Fi MAC and model, GPS
 * position, province, city and district, connection time, type and duration, and client carrier,
 * resolution and network type. Every field is a String with a plain getter and setter. Instances
 * are gathered in the list of ClientDaConnectReq.
 */
package com.autonavi.cvc.app.da.http;

import java.io.Serializable;

/**
 * 设备最新状态
 *
 */
public class ClientDaConnect implements Serializable {
	/**
	 * A fixed value keeps Java serialization treating older and newer forms of this class as the
	 * same class, so serialized data still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = 4243191745013546860L;

	/**
	 * 实车中Wi-Fi MAC
	 */
	private String DaWifiMac;

	/**
	 * 车型
	 */
	private String CarName;

	/**
	 * 设备gps位置x坐标
	 */
	private String GpsX;

	/**
	 * 设备gps位置y坐标
	 */
	private String GpsY;

	/**
	 * 设备所在省
	 */
	private String Province;

	/**
	 * 设备所在市
	 */
	private String City;

	/**
	 * 设备所在区
	 */
	private String District;

	/**
	 * 设备与实车连接的时间
	 */
	private String ConnectDateTime;

	/**
	 * 连接类型
	 */
	private String ConnectType;

	/**
	 * 与实车连接的时长
	 */
	private String LifeSpan;

	/**
	 * 客户端运营商
	 */
	private String ClientCarrier;

	/**
	 * 客户端分辨率
	 */
	private String ClientResolution;

	/**
	 * 客户端网络类型
	 */
	private String ClientNetworktype;

	/**
	 * Getters return the stored reference as is, which is null until its setter is called.
	 */
	public String getDaWifiMac() {
		return DaWifiMac;
	}

	/**
	 * The parameter differs from the field only in its first letter's case. That is why the bare
	 * assignment writes the field and `this.` is not needed.
	 */
	public void setDaWifiMac(String daWifiMac) {
		DaWifiMac = daWifiMac;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	/**
	 * The coordinates are kept as text, so nothing here parses or range-checks them.
	 */
	public String getGpsX() {
		return GpsX;
	}

	/**
	 * Like every setter here, this one accepts null or any text without checking it.
	 */
	public void setGpsX(String gpsX) {
		GpsX = gpsX;
	}

	public String getGpsY() {
		return GpsY;
	}

	public void setGpsY(String gpsY) {
		GpsY = gpsY;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	/**
	 * Connection time and duration are also plain strings, so their format is whatever the caller
	 * sets.
	 */
	public String getConnectDateTime() {
		return ConnectDateTime;
	}

	public void setConnectDateTime(String connectDateTime) {
		ConnectDateTime = connectDateTime;
	}

	public String getConnectType() {
		return ConnectType;
	}

	public void setConnectType(String connectType) {
		ConnectType = connectType;
	}

	public String getLifeSpan() {
		return LifeSpan;
	}

	public void setLifeSpan(String lifeSpan) {
		LifeSpan = lifeSpan;
	}

	public String getClientCarrier() {
		return ClientCarrier;
	}

	public void setClientCarrier(String clientCarrier) {
		ClientCarrier = clientCarrier;
	}

	public String getClientResolution() {
		return ClientResolution;
	}

	public void setClientResolution(String clientResolution) {
		ClientResolution = clientResolution;
	}

	/**
	 * Network type, resolution and carrier are stored only for reporting; this class reads none of
	 * them itself.
	 */
	public String getClientNetworktype() {
		return ClientNetworktype;
	}

	public void setClientNetworktype(String clientNetworktype) {
		ClientNetworktype = clientNetworktype;
	}
}
