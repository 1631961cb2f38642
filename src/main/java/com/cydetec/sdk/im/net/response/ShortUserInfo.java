/*
 * Moves one user between three shapes: Gson JSON from the server, the User database row, and
 * Parcels. The User constructor and buildUser copy the same twelve plain fields in both
 * directions, while label is kept as JSON text in the row. A Parcel carries the whole object as
 * one JSON string. A new field therefore has to be added to both copy methods, but the parcel code
 * needs no change.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.db.table.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user as the server and the screens see one.
 */
public class ShortUserInfo implements Parcelable {
    public String ucid;
    /**
     * SerializedName fixes the JSON key, so this Java field can be renamed without changing the
     * wire format.
     */
    @SerializedName("uc_code")
    public String userCode;
    public String name;
    @SerializedName("name_pinyin")
    public String namePinyin;
    public String avatar;
    public String remark;
    public String mobile;
    @SerializedName("comp_phone")
    public String compPhone;
    public String org;
    public String position;
    /**
     * 1 B-side user (staff), 2 C-side user (customer).
     */
    public int type;
    @SerializedName("text_icon")
    public String textIcon;
    public UserLabel label;

    public ShortUserInfo() {
    }

    public ShortUserInfo(User user) {
        ucid = user.getUcId();
        userCode = user.getUcCode();
        name = user.getName();
        namePinyin = user.getNamePinyin();
        avatar = user.getAvatar();
        remark = user.getRemark();
        mobile = user.getMobile();
        compPhone = user.getCompPhone();
        org = user.getOrg();
        position = user.getPosition();
        type = user.getType();
        textIcon = user.getTextIcon();
        // The row keeps label as JSON text, so it is parsed back into a UserLabel here.
        label = JsonTools.fromJson(user.getLabel(), UserLabel.class);
    }

    public User buildUser() {
        User user = new User();
        user.setUcId(ucid);
        user.setUcCode(userCode);
        user.setName(name);
        user.setNamePinyin(namePinyin);
        user.setAvatar(avatar);
        user.setRemark(remark);
        user.setMobile(mobile);
        user.setCompPhone(compPhone);
        user.setOrg(org);
        user.setPosition(position);
        user.setType(type);
        user.setTextIcon(textIcon);
        // A null label is stored as null rather than serialized, so the row holds no label text in
        // that case.
        user.setLabel(label == null ? null : JsonTools.toJson(label));
        return user;
    }

    public static class UserLabel {
        public List<String> common;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as JSON, so the Parcel uses the SerializedName keys as well.
        dest.writeString(JsonTools.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortUserInfo> CREATOR = new Creator<ShortUserInfo>() {
        @Override
        public ShortUserInfo createFromParcel(Parcel in) {
            return JsonTools.fromJson(in.readString(), ShortUserInfo.class);
        }

        @Override
        public ShortUserInfo[] newArray(int size) {
            return new ShortUserInfo[size];
        }
    };
}
