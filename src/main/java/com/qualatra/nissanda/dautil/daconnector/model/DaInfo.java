/*
 * Parcelable snapshot of a display link: screen width and height, whether the screen is being
 * streamed, whether it is connected, plus car state, car type and a Linux version string. Only the
 * first four fields cross a Parcel, written and read in the same order. An unparceled copy
 * therefore has carDrived false, carType 0 and linuxVersion null.
 */
package com.qualatra.nissanda.dautil.daconnector.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DaInfo implements Parcelable
{
	private int screenWidth;
	private int screenHeight;
	//是否正在屏显
	private boolean screenStream;
	private boolean connected;
	private boolean carDrived;
	private int carType;

	private String linuxVersion;

	/**
	 * Must read in writeToParcel's order, two ints and then two bytes for the flags; changing one
	 * side without the other shifts every later field.
	 */
	protected DaInfo(Parcel in)
	{
		screenWidth = in.readInt();
		screenHeight = in.readInt();
		// Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
		screenStream = in.readByte() != 0;
		connected = in.readByte() != 0;
	}

	public static final Creator<DaInfo> CREATOR = new Creator<DaInfo>()
	{
		@Override
		public DaInfo createFromParcel(Parcel in)
		{
			return new DaInfo(in);
		}

		@Override
		public DaInfo[] newArray(int size)
		{
			return new DaInfo[size];
		}
	};

	public DaInfo()
	{
	}

	public void setScreenWidth(int screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public void setScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	public boolean isScreenStream()
	{
		return screenStream;
	}

	public void setScreenStream(boolean screenStream)
	{
		this.screenStream = screenStream;
	}

	public boolean connected()
	{
		return connected;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(screenWidth);
		dest.writeInt(screenHeight);
		dest.writeByte((byte) (screenStream ? 1 : 0));
		dest.writeByte((byte) (connected ? 1 : 0));
	}

	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}

	public void setCarDrived(boolean carDrived)
	{
		this.carDrived = carDrived;
	}

	public void setCarType(int carType)
	{
		this.carType = carType;
	}

	public void setLinuxVersion(String linuxVersion)
	{
		this.linuxVersion = linuxVersion;
	}

	public String getLinuxVersion()
	{
		return linuxVersion;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}
}
