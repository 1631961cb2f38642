package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * A member's avatar was long-pressed (to @-mention them in a group); the member may be null.
 */
public class AvatarLongClickEvent {
    public final ShortUserInfo mUserInfo;

    public AvatarLongClickEvent(ShortUserInfo userInfo) {
        this.mUserInfo = userInfo;
    }
}
