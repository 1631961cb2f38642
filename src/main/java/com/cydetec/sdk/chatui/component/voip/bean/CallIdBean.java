/*
 * Base payload naming a call by id, carrying trace info and a timestamp that only the two-argument
 * constructor sets.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

public class CallIdBean {
    // 呼叫ID
    public String call_id;

    public long ts;

    public TraceInfoBean trace_Info;

    public CallIdBean() {
    }

    public CallIdBean(String call_id, TraceInfoBean traceInfo) {
        this.call_id = call_id;
        this.ts = System.currentTimeMillis();
        this.trace_Info = traceInfo;
    }
}
