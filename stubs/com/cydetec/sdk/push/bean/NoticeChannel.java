// Stand-in for the push library: a notification channel the app asks for (importance -1: default).
package com.cydetec.sdk.push.bean;

public class NoticeChannel {
    public final String id;
    public final String name;
    public final String desc;
    public final int importance;

    public NoticeChannel(String id, String name, String desc, int importance) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.importance = importance;
    }
}
