/*
 * Carries a conversation id, read from conv_id, and a description text.
 */
package com.cydetec.sdk.im.bean.notice;

import com.google.gson.annotations.SerializedName;

public class GroupConvStickerNoticeBean {
    @SerializedName("conv_id")
    public long convId;
    public String desc;
}
