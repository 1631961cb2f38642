/*
 * Urgent-message notice naming the conversation and the id of the urgent message.
 */
package com.cydetec.sdk.im.bean.notice;

public class MsgUrgentNoticeBean {
    public long conv_id;
    public long urgent_msg_id;
}
