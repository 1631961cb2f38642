/*
 * Invitation card content. SerializedName maps the conv_id and share_ucid keys onto camel-case
 * fields.
 */
package com.cydetec.sdk.im.bean.msg;

import com.google.gson.annotations.SerializedName;

public class GroupInvitationCardMsgBean {
    public String name;
    public String content;
    public String avatar;
    @SerializedName("conv_id")
    public long convId;
    @SerializedName("share_ucid")
    public String shareUcid;
    public long ts;
    public String sign;
}
