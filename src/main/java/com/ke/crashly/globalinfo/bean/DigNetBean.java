/*
 * Parcelable holder for a framework string, a platform string, a timestamp and a list of Infos
 * entries, with plain getters and setters. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: the two strings, then the long, then the list.
 */
package com.ke.crashly.globalinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DigNetBean implements Parcelable {

    public String cydetec_base_framework;


    public void setCydetec_base_framework(String cydetec_base_framework) {
        this.cydetec_base_framework = cydetec_base_framework;
    }

    public String getCydetec_base_framework() {
        return cydetec_base_framework;
    }

    private List<Infos> list;

    private long timestamp;

    public String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setList(List<Infos> list) {
        this.list = list;
    }

    public List<Infos> getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the Parcel constructor below; reordering or
        // adding a field on one side only shifts every later value read on the other side.
        dest.writeString(this.cydetec_base_framework);
        dest.writeString(this.platform);
        dest.writeLong(this.timestamp);
        dest.writeList(this.list);
    }

    public DigNetBean() {
    }

    protected DigNetBean(Parcel in) {
        this.cydetec_base_framework = in.readString();
        this.platform = in.readString();
        this.timestamp = in.readLong();
        // A fresh ArrayList is created before readList fills it, so a bean rebuilt from a parcel
        // has a non-null list, while one made with the no-arg constructor keeps a null list until
        // setList is called.
        this.list = new ArrayList<Infos>();
        in.readList(this.list, Infos.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild beans from a Parcel through the protected constructor, and
     * to allocate typed arrays of them.
     */
    public static final Creator<DigNetBean> CREATOR = new Creator<DigNetBean>() {
        @Override
        public DigNetBean createFromParcel(Parcel source) {
            return new DigNetBean(source);
        }

        @Override
        public DigNetBean[] newArray(int size) {
            return new DigNetBean[size];
        }
    };
}
