/*
 * Posted after a delete succeeds, carrying one id from the deleted set.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon.event;

/**
 * Custom emoticons were deleted.
 */
public class DeleteEmoticonEvent {
    public final long emoticonId;

    public DeleteEmoticonEvent(long emoticonId) {
        this.emoticonId = emoticonId;
    }
}
