package com.cydetec.sdk.im.net.response;

/**
 * Feature switches of the current version.
 */
public class SwitchConfigInfo {
    /**
     * 未读INBOX同步（首次同步）开关
     */
    public boolean unread_open;
}
