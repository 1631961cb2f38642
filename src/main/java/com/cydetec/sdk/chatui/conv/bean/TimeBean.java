/*
 * Holds a time of day as hour, minute and second. It parses "HH:mm" text and formats it back
 * through ChatDateUtil. Parsing falls back to the current time when the text is empty or does not
 * split into exactly two parts at colons.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.util.ChatDateUtil;

import java.util.Calendar;

public class TimeBean {
    public int hour;
    public int minute;
    public int second;

    /**
     * Minute and second stay 0.
     */
    public TimeBean(int hour) {
        this.hour = hour;
    }

    public TimeBean(int hour, int minute) {
        this(hour, minute, 0);
    }

    public TimeBean(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Fills only the hour (0-23) and the minute; the second is dropped and stays 0.
     */
    public static TimeBean now() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return new TimeBean(hour, minute);
    }

    public static TimeBean convert2TimeBean(String time) {
        if (TextUtils.isEmpty(time)) {
            return now();
        }
        // For example "08:30" gives two parts and is parsed, while "08:30:00" gives three parts
        // and falls back to now().
        String[] split = time.split(":");
        if (split == null || split.length != 2) {
            return now();
        }
        // Each part goes through ChatDateUtil.trimZero to become an int field. The second stays 0.
        return new TimeBean(ChatDateUtil.trimZero(split[0]), ChatDateUtil.trimZero(split[1]));
    }

    public String format() {
        return ChatDateUtil.formatTime(hour, minute);
    }

    public String dateFormat() {
        return ChatDateUtil.formatDatetime(hour, minute, second);
    }


}
