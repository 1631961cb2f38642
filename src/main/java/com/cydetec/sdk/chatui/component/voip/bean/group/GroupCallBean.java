/*
 * Group call payload that adds the sending user's id to the call type bean. The four constructors
 * differ only in which of call type, notice and sender_ucid they receive. Any value not passed
 * stays null, and id, trace info and timestamp are set through CallIdBean.
 */
package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;

public class GroupCallBean extends CallTypeBean {
    public String sender_ucid;

    public GroupCallBean(String call_id, String call_type, String sender_ucid, TraceInfoBean traceInfo) {
        super(call_id, call_type, traceInfo);
        this.sender_ucid = sender_ucid;
    }

    public GroupCallBean(String call_id, String sender_ucid, TraceInfoBean traceInfo) {
        super(call_id, traceInfo);
        this.sender_ucid = sender_ucid;
    }

    public GroupCallBean(String call_id, TraceInfoBean traceInfo) {
        super(call_id, traceInfo);
    }

    public GroupCallBean(String call_id, String callType, String notice, String sender_ucid, TraceInfoBean traceInfo) {
        super(call_id, callType, notice, traceInfo);
        this.sender_ucid = sender_ucid;
    }
}
