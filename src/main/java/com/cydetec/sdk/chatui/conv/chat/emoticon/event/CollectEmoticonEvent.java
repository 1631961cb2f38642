package com.cydetec.sdk.chatui.conv.chat.emoticon.event;

/**
 * An emoticon of a message was collected.
 */
public class CollectEmoticonEvent {
    public final long emoticonId;

    public CollectEmoticonEvent(long emoticonId) {
        this.emoticonId = emoticonId;
    }
}
