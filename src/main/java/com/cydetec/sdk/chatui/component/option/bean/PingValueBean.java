package com.cydetec.sdk.chatui.component.option.bean;

/**
 * Ping thresholds (ms) of the network check: below min is good, above max is bad.
 */
public class PingValueBean {
    public int ping_value_min;
    public int ping_value_max;
}
