/*
 * Pairs a conversation id, read from conv_id, with a scheme string.
 */
package com.cydetec.sdk.im.bean.notice;

import com.google.gson.annotations.SerializedName;

public class MessageTransferRouterBean {
    @SerializedName("conv_id")
    public long convId;
    public String scheme;
}
