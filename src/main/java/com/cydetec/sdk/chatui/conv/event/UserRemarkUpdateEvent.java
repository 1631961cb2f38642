package com.cydetec.sdk.chatui.conv.event;

/**
 * The remark of the peer was set (or cleared) on the detail page.
 */
public class UserRemarkUpdateEvent {
    public final String remark;

    public UserRemarkUpdateEvent(String remark) {
        this.remark = remark;
    }
}
