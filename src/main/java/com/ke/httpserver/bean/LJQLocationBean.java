/*
 * Holds a place description (a coordinate plus province, city, county, placemark and a type
 * string) and lets it be passed between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor must handle the fields in exactly the same order, because a Parcel
 * is read back strictly in the order it was written. CREATOR is what the framework uses to rebuild
 * instances and arrays from a Parcel.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQLocationBean implements Parcelable {
    public LJQCoordinateBean coordinate;
    public String province;
    public String city;
    public String county;
    public String placemark;
    public String type;

    public LJQLocationBean() {
    }

    public LJQCoordinateBean getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(LJQCoordinateBean coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Reuses the existing coordinate object when there is one, so anyone else holding that same
     * LJQCoordinateBean also sees the new longitude and latitude; a new object is created only
     * while coordinate is null.
     */
    public void setCoordinate(double longitude, double latitude) {
        if (coordinate == null) {
            coordinate = new LJQCoordinateBean();
        }

        coordinate.longitude = longitude;
        coordinate.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPlacemark() {
        return placemark;
    }

    public void setPlacemark(String placemark) {
        this.placemark = placemark;
    }

    /**
     * The map type accessors read and write the field named type; only the accessor names differ.
     */
    public String getMapType() {
        return type;
    }

    public void setMapType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The coordinate is written first and may be null; writeParcelable records the null, so
        // readParcelable in the constructor gets null back.
        dest.writeParcelable(this.coordinate, flags);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.placemark);
        dest.writeString(this.type);
    }

    protected LJQLocationBean(Parcel in) {
        // The coordinate class's own loader is passed so that the nested Parcelable class can be
        // found while unmarshalling.
        this.coordinate = in.readParcelable(LJQCoordinateBean.class.getClassLoader());
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.placemark = in.readString();
        this.type = in.readString();
    }

    public static final Creator<LJQLocationBean> CREATOR = new Creator<LJQLocationBean>() {
        @Override
        public LJQLocationBean createFromParcel(Parcel source) {
            return new LJQLocationBean(source);
        }

        @Override
        public LJQLocationBean[] newArray(int size) {
            return new LJQLocationBean[size];
        }
    };
}
