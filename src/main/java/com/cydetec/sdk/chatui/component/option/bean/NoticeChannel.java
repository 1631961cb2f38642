package com.cydetec.sdk.chatui.component.option.bean;

/**
 * The notification channel a push names.
 */
public class NoticeChannel {
    public String id;
}
