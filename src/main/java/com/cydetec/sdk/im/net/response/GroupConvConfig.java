/*
 * Holds a group's settings and passes through Parcels as JSON. writeToParcel writes the whole
 * object as one JSON string and CREATOR parses it back, so every field, including the nested
 * roles, labels and homepage, survives without per-field parcel code. Both speak flags start as
 * true, and Gson runs the field initializers through the implicit no-args constructor, so an
 * answer that omits them still allows speaking.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.common.utils.json.JsonTools;

import java.util.List;

/**
 * Group settings: who may speak to whom, message sticking, member roles and nicknames.
 */
public class GroupConvConfig implements Parcelable {
    public boolean speak_to_b_user = true;
    public boolean speak_to_c_user = true;
    public boolean stick_msg_top;
    public Roles roles;
    public List<GroupConvLabel> userLabels;
    public Homepage homepage;

    /**
     * The can* accessors only read the parsed flags; they apply no role or member check of their
     * own.
     */
    public boolean canSpeakToBUser() {
        return speak_to_b_user;
    }

    public boolean canSpeakToCUser() {
        return speak_to_c_user;
    }

    public boolean canStickMsgTop() {
        return stick_msg_top;
    }

    public Homepage getHomepage() {
        return homepage;
    }

    public static class Roles {
        public List<String> agents;
    }

    public static class Homepage {
        public List<GroupConfigMemberClassify> classify;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonTools.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupConvConfig> CREATOR = new Creator<GroupConvConfig>() {
        @Override
        public GroupConvConfig createFromParcel(Parcel in) {
            return JsonTools.fromJson(in.readString(), GroupConvConfig.class);
        }

        @Override
        public GroupConvConfig[] newArray(int size) {
            return new GroupConvConfig[size];
        }
    };
}
