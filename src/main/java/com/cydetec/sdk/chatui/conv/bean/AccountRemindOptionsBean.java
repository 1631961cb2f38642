package com.cydetec.sdk.chatui.conv.bean;

/**
 * The reminder window of official-account messages: the days and the start and end times.
 */
public class AccountRemindOptionsBean {

    public String date;
    public String start;
    public String end;

    /** One day that can be picked. */
    public static class OaRemindDate {
        public String date;
        public boolean isChecked;
    }
}
