package com.cydetec.sdk.chatui.conv.chat.emoticon.event;

/**
 * A custom emoticon was added.
 */
public class AddEmoticonEvent {
    public final long emoticonId;

    public AddEmoticonEvent(long emoticonId) {
        this.emoticonId = emoticonId;
    }
}
