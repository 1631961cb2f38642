package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Shows or hides the conversation drop-down menu of a conversation.
 */
public class CommunityEvent {

    public final boolean isShow;
    public final Long convId;
    public final String url;

    public CommunityEvent(boolean isShow, Long convId, String url) {
        this.isShow = isShow;
        this.convId = convId;
        this.url = url;
    }
}
