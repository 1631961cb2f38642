/*
 * Holds a longitude and latitude pair that can be passed in a Parcel.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A longitude and latitude pair.
 */
public class LJQCoordinateBean implements Parcelable {
    public double longitude;
    public double latitude;

    public LJQCoordinateBean() {
    }

    /**
     * Must read in the order writeToParcel writes, longitude then latitude; changing the order on
     * one side only swaps the two values.
     */
    protected LJQCoordinateBean(Parcel in) {
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild beans from a Parcel.
     */
    public static final Creator<LJQCoordinateBean> CREATOR = new Creator<LJQCoordinateBean>() {
        @Override
        public LJQCoordinateBean createFromParcel(Parcel source) {
            return new LJQCoordinateBean(source);
        }

        @Override
        public LJQCoordinateBean[] newArray(int size) {
            return new LJQCoordinateBean[size];
        }
    };
}
