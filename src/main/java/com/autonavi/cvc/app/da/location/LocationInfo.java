/*
 * Parcelable holder of a located place: province and city names and codes, longitude, latitude and
 * an address line. writeToParcel and the Parcel constructor must move the seven fields in the same
 * order and with the same types (four strings, two doubles, one string), since a Parcel is read
 * back by position and carries no field names.
 */
package com.autonavi.cvc.app.da.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reverse-geocoded place of a fix, handed to bound clients through LocationService.
 */
public class LocationInfo implements Parcelable {
    private String provname;
    private String cityName;
    private String cityCode;
    private String provCode;
    private double lng;
    private double lat;
    private String currentAddress;

    public LocationInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * position in both methods.
     */
    protected LocationInfo(Parcel in) {
        provname = in.readString();
        cityName = in.readString();
        cityCode = in.readString();
        provCode = in.readString();
        lng = in.readDouble();
        lat = in.readDouble();
        currentAddress = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances when
     * unparcelling.
     */
    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors travel in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provname);
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(provCode);
        // lng is written before lat, matching the order the constructor reads them.
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(currentAddress);
    }

    public void setProvname(String provname) {
        this.provname = provname;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }
}
