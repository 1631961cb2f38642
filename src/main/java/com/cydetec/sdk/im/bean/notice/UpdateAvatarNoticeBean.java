/*
 * Gson-mapped notice body for conversation display updates: SerializedName maps snake_case JSON
 * keys onto the camelCase fields, while categories and remark use their own field names as keys.
 */
package com.cydetec.sdk.im.bean.notice;

import com.google.gson.annotations.SerializedName;

public class UpdateAvatarNoticeBean {
    @SerializedName(value = "conv_avatar")
    public String convAvatar;
    @SerializedName(value = "conv_id")
    public long convId;
    @SerializedName(value = "update_text_icon")
    public boolean updateTextIcon = true;//默认true,true表示更新头像数据,false表示不更新
    public String categories;
    @SerializedName(value = "text_icon")
    public String textIcon;
    public String remark;
    @SerializedName(value = "unset_remark")
    public boolean unsetRemark;
    /**
     * Boxed Integer rather than int, so a JSON body without this key leaves null, which differs
     * from both values the comment lists.
     */
    @SerializedName(value = "mark_important_conv")
    public Integer markImportantConv;// 1:标记重要会话  2取消标记重要会话
    @SerializedName(value = "peer_ucid")
    public String peerUcid;
}
