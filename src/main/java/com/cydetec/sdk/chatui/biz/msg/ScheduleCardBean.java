package com.cydetec.sdk.chatui.biz.msg;

/**
 * Content of a schedule card message: its title and the page it shares.
 */
public class ScheduleCardBean {
    public String title;
    public String shareUrl;
}
