/*
 * Plain data holder for conversation attributes: business source, important flag, urgent message
 * ids and helper switch.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class ConvAttrBean {
    public String biz_src;
    public boolean important_conv;//重要会话标识
    public List<Long> urgent_msg;//紧急消息列表

    public static final String BIZ_SRC_NEWHOUSE = "newHouseGroup";

    public String diagnose_helper;//诊断小助手开关

}
