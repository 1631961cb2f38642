/*
 * A Parcelable holder of a push channel id and an importance. The Parcel constructor reads the
 * string and then the int, in the order writeToParcel writes them; swapping either side would
 * misread the parcel.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Offline push channel settings sent with a message.
 */
public class ForcefulNotification implements Parcelable {
    public String channel_id;
    public int importance;

    public ForcefulNotification() {
    }

    protected ForcefulNotification(Parcel in) {
        channel_id = in.readString();
        importance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel_id);
        dest.writeInt(importance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static CREATOR field to rebuild instances; newArray only
     * allocates an empty array.
     */
    public static final Creator<ForcefulNotification> CREATOR = new Creator<ForcefulNotification>() {
        @Override
        public ForcefulNotification createFromParcel(Parcel in) {
            return new ForcefulNotification(in);
        }

        @Override
        public ForcefulNotification[] newArray(int size) {
            return new ForcefulNotification[size];
        }
    };
}
