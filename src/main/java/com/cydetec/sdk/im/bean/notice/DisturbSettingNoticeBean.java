/*
 * Tells that the no-disturb setting of one conversation changed; Gson reads conv_id and
 * disturb_setting_type into these two fields.
 */
package com.cydetec.sdk.im.bean.notice;

import com.google.gson.annotations.SerializedName;

public class DisturbSettingNoticeBean {
    @SerializedName("conv_id")
    public long convId;
    /**
     * 1: no-disturb on, 2: off.
     */
    @SerializedName("disturb_setting_type")
    public int disturbSettingType;
}
