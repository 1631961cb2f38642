/*
 * Notice that a conversation was disbanded; Gson maps conv_id and conv_type onto the camel-case
 * fields, while operator and desc keep their names.
 */
package com.cydetec.sdk.im.bean.notice;

import com.google.gson.annotations.SerializedName;

public class ConvDisbandedNoticeBean {
    @SerializedName("conv_id")
    public long convId;
    @SerializedName("conv_type")
    public int convType;
    public String operator;
    public String desc;
}
