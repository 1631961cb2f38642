/*
 * Group conversation notice carrying the conversation id, its title, the operator, a description
 * and the del_members strings; Gson maps conv_id and del_members, while conv_title keeps its name.
 */
package com.cydetec.sdk.im.bean.notice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupConvLeaveNoticeBean {
    @SerializedName("conv_id")
    public long convId;
    public String conv_title;
    public String operator;
    @SerializedName("del_members")
    public List<String> delMembers;
    public String desc;
}
