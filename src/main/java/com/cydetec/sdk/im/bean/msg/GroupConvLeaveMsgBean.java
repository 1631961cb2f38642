package com.cydetec.sdk.im.bean.msg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Content of the type-163 group dynamic message that tells who left or was removed.
 */
public class GroupConvLeaveMsgBean {
    public String operator;
    @SerializedName("del_members")
    public List<String> delMembers;
    public String desc;
    public String conv_title;
}
