package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * The answer of the mark-abnormal-user dialog, sent back through the card's callback scheme.
 */
public class MarkAbnormalUserParamBean {

    public List<String> tags;
    public String mark_tips;
    public String remark;

    public MarkAbnormalUserParamBean(List<String> tags, String markTips, String remark) {
        this.tags = tags;
        this.mark_tips = markTips;
        this.remark = remark;
    }
}
