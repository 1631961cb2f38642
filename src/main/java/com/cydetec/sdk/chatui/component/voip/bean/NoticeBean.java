package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * A notice during a call; it is answered with the same call_id, signal_type, signal_seq and ack.
 */
public class NoticeBean {
    public String call_id;
    public String signal_type;
    public long signal_seq;
    public int ack;
    public String notice;
    public TraceInfoBean trace_info;

    public NoticeBean(String call_id, String signal_type, long signal_seq, int ack) {
        this.call_id = call_id;
        this.signal_type = signal_type;
        this.signal_seq = signal_seq;
        this.ack = ack;
    }
}
