package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * Followed users under one tag.
 */
public class FollowTagBean {
    public String tag;
    public List<ShortUserInfo> users;
}
