package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * Network quality of a running call as the RTC engine reports it (quality 0 unknown, 1 best to 6
 * down), sent to the server with the call's id.
 */
public class RtcNetQualityBean {
    public String call_id;
    public TraceInfoBean trace_Info;
    public long ts;
    public int quality;
    public int rtt;
    public int lost_rate;
}
