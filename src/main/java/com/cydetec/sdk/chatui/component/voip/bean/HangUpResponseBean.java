/*
 * Hang-up payload: call id, trace info and creation timestamp from CallIdBean, plus a notice
 * string.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

public class HangUpResponseBean extends CallIdBean {
    public String notice;

    public HangUpResponseBean(String call_id, String notice, TraceInfoBean traceInfo) {
        super(call_id, traceInfo);
        this.notice = notice;
    }
}
