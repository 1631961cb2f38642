/*
 * Its one list is read from the add_members key through Gson's SerializedName.
 */
package com.cydetec.sdk.im.bean.msg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupConvAddMembersMsgBean {
    @SerializedName("add_members")
    public List<String> addMembers;
}
