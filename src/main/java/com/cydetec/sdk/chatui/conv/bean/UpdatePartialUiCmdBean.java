/*
 * Input bean for a command that updates part of the UI. It tells whether a UI piece enters or
 * leaves the visible screen, and carries its id, business name and data, location, weight,
 * conversation and expiry.
 */
package com.cydetec.sdk.chatui.conv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：更新局部ui的入参
 */

public class UpdatePartialUiCmdBean {

    public static final int ACTION_ENTER = 0;//ui进入可见屏幕
    public static final int ACTION_LEAVE = 1;//ui离开可见屏幕

    public int action;//当前动作

    public String uniq_id;//唯一id

    @SerializedName("biz_name")
    public String biz_name;//业务名称

    @SerializedName("biz_data")
    public String biz_data;//业务数据

    public String ui_location;//UI的位置

    public int biz_weight;//业务权重

    public long conv_id;//会话id

    public long expire_time;//失效时间

    public UpdatePartialUiCmdBean() {

    }

    /**
     * Sets only the id and the weight. action stays 0, which is ACTION_ENTER.
     */
    public UpdatePartialUiCmdBean(int weight, String uid) {
        this.uniq_id = uid;
        this.biz_weight = weight;
    }


}
