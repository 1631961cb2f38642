/*
 * Gallery entry that can be passed through a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order and with the same types: a long id, four strings, an int
 * type, two longs (duration, then size) and a selection byte. Adding a field means changing both
 * methods in step, or every field after it is read wrongly. CREATOR rebuilds items through the
 * protected constructor.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture (type 0) or video (type 1) of the gallery: its media id and uri, paths, size,
 * duration and selection.
 */
public class ImageItem implements Parcelable {

    private long imageId;
    private String imageName;
    private String imagePath;
    private String thumbPath;
    private String uri;
    private int type;
    private long duration;
    private long size;
    private boolean selected;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        imageId = in.readLong();
        imageName = in.readString();
        imagePath = in.readString();
        thumbPath = in.readString();
        uri = in.readString();
        type = in.readInt();
        duration = in.readLong();
        size = in.readLong();
        // A boolean is stored as one byte, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            // The new array's slots are all null until the Parcel framework fills them.
            return new ImageItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imageId);
        dest.writeString(imageName);
        dest.writeString(imagePath);
        dest.writeString(thumbPath);
        dest.writeString(uri);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeLong(size);
        // Writes 1 or 0, which the constructor's non-zero test turns back into the flag.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Another name for getImageName that reads the same field.
     */
    public String getName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
