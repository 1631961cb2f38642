package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * Posted after the user followed (followType 1) or unfollowed (0) a user.
 */
public class FollowSettingEvent {
    public final String ucid;
    public final int followType;

    public FollowSettingEvent(String ucid, int followType) {
        this.ucid = ucid;
        this.followType = followType;
    }
}
