/*
 * Extends the call-id payload with an optional call type and notice text. Each constructor hands
 * id, trace and timestamp to CallIdBean and sets only the extra fields it takes, leaving the
 * others null.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

public class CallTypeBean extends CallIdBean {
    public String calling_type;
    public String notice;

    public CallTypeBean(String call_id, String callType, TraceInfoBean traceInfo) {
        super(call_id, traceInfo);
        this.calling_type = callType;
    }

    public CallTypeBean(String call_id, TraceInfoBean traceInfo) {
        super(call_id, traceInfo);
    }

    public CallTypeBean(String callId, String callType, String notice, TraceInfoBean traceInfo) {
        super(callId, traceInfo);
        this.calling_type = callType;
        this.notice = notice;
    }
}
