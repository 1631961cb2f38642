package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;

/**
 * A notice during a group call, with who sent it.
 */
public class GroupNoticeBean extends NoticeBean {
    public String sender_id;

    public GroupNoticeBean(String call_id, String signal_type, long signal_seq, int ack, String sender_id) {
        super(call_id, signal_type, signal_seq, ack);
        this.sender_id = sender_id;
    }
}
