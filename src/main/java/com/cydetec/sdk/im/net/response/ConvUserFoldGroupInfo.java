/*
 * Carries a folded user group between Android components as a Parcelable. writeToParcel writes
 * name, tips and ucid_list in that order, and the Parcel constructor reads them back in the same
 * order, so the two must change together. The platform rebuilds instances through CREATOR.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A folded group of users (shown as one entry in the conversation list).
 */
public class ConvUserFoldGroupInfo implements Parcelable {
    public String name;
    public String tips;
    public ArrayList<String> ucid_list;

    public ConvUserFoldGroupInfo() {
    }

    protected ConvUserFoldGroupInfo(Parcel in) {
        name = in.readString();
        tips = in.readString();
        // createStringArrayList gives null when writeStringList wrote a null list, so a null
        // ucid_list stays null after the parcel round trip.
        ucid_list = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tips);
        dest.writeStringList(ucid_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConvUserFoldGroupInfo> CREATOR = new Creator<ConvUserFoldGroupInfo>() {
        @Override
        public ConvUserFoldGroupInfo createFromParcel(Parcel in) {
            return new ConvUserFoldGroupInfo(in);
        }

        @Override
        public ConvUserFoldGroupInfo[] newArray(int size) {
            return new ConvUserFoldGroupInfo[size];
        }
    };
}
