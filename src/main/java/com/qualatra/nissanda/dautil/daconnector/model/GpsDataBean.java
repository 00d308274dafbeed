/*
 * Mutable holder for one GPS time record: a dateTime value, a GPS time as text and a GPS time as a
 * long, each with a getter and setter and no checks.
 */
package com.qualatra.nissanda.dautil.daconnector.model;

public class GpsDataBean
{
	private long dateTime;
	private String gpsTimeStr;
	private long gpsDateTime;

	public long getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(long dateTime)
	{
		this.dateTime = dateTime;
	}

	public String getGpsTimeStr()
	{
		return gpsTimeStr;
	}

	public void setGpsTimeStr(String gpsTimeStr)
	{
		this.gpsTimeStr = gpsTimeStr;
	}

	public long getGpsDateTime()
	{
		return gpsDateTime;
	}

	public void setGpsDateTime(long gpsDateTime)
	{
		this.gpsDateTime = gpsDateTime;
	}
}
