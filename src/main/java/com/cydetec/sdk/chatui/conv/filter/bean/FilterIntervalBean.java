package com.cydetec.sdk.chatui.conv.filter.bean;

/**
 * The value of a "day_interval" chip: day offsets from today (0 today, -6 six days ago).
 */
public class FilterIntervalBean {
    public int Start;
    public int End;
}
