/*
 * Holds one common phrase with its id, text, position index and related ids, and can be passed in
 * an Intent or Bundle as a Parcelable. Sorting uses index in descending order. Edit permission is
 * derived from the id alone.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * @Description:常用语管理列表Item
 */

public class CommonLanguageItem implements Parcelable, Comparable<CommonLanguageItem> {
    public String id;
    public boolean is_new;
    public String phrase;
    public String requestId;
    public int index;
    public String scene;
    public String rid;

    public CommonLanguageItem() {
        index = -1;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every later field. is_new comes back true when the stored int is 0, matching
     * the 0-for-true encoding on write.
     */
    protected CommonLanguageItem(Parcel in) {
        index = -1;
        id = in.readString();
        phrase = in.readString();
        requestId = in.readString();
        index = in.readInt();
        rid = in.readString();
        scene = in.readString();
        is_new = in.readInt() == 0;
    }

    public boolean isAllowEdit() {
        // A null, empty or "0" id gives false.
        return !TextUtils.isEmpty(id) && !TextUtils.equals(id, "0");
    }

    @Override
    public int compareTo(CommonLanguageItem another) {
        // Higher index sorts first: this index 2 against another index 5 returns 3, so this item
        // goes after the other.
        return another.index - index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(phrase);
        dest.writeString(requestId);
        dest.writeInt(index);
        dest.writeString(rid);
        dest.writeString(scene);
        dest.writeInt(is_new ? 0 : 1);
    }

    public static final Parcelable.Creator<CommonLanguageItem> CREATOR = new Creator<CommonLanguageItem>() {
        @Override
        public CommonLanguageItem createFromParcel(Parcel in) {
            return new CommonLanguageItem(in);
        }

        @Override
        public CommonLanguageItem[] newArray(int size) {
            return new CommonLanguageItem[size];
        }
    };
}
