/*
 * Holds one picture's remote url, its local path and an add position, and carries them across
 * Parcels so a picture list can travel in an Intent.
 */
package com.cydetec.photocollection;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picture of a photo set: a remote url and/or a local path.
 */
public class PictureEntity implements Parcelable {
    private final String mUrl;
    private final String mPath;
    /**
     * The only mutable field. It is parcelled along with the url and path.
     */
    private int mAddPosition;

    public PictureEntity(String url, String path) {
        mUrl = url;
        mPath = path;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other would scramble the fields.
     */
    protected PictureEntity(Parcel in) {
        mUrl = in.readString();
        mPath = in.readString();
        mAddPosition = in.readInt();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    public void setAddPosition(int addPosition) {
        mAddPosition = addPosition;
    }

    /**
     * True when there is nothing to show: neither a path nor a url.
     */
    public boolean isEmptyBitmap() {
        // Null and empty strings both count as missing.
        return TextUtils.isEmpty(mPath) && TextUtils.isEmpty(mUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mPath);
        dest.writeInt(mAddPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel in) {
            return new PictureEntity(in);
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };
}
