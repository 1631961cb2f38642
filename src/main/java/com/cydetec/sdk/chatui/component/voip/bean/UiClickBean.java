/*
 * Carries one click: call_id names the call, button_id the button the server defined, plus the
 * call's trace info.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * A click on a server-driven call button.
 */
public class UiClickBean {
    public String call_id;
    public String button_id;
    public TraceInfoBean trace_info;

    public UiClickBean(String call_id, String button_id, TraceInfoBean trace_info) {
        this.call_id = call_id;
        this.button_id = button_id;
        this.trace_info = trace_info;
    }
}
