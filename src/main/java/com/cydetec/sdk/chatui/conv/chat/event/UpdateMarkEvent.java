package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks for the remark of a user of a conversation to be edited.
 */
public class UpdateMarkEvent {

    public final long convId;
    public final String targetUcid;
    public String remark;

    public UpdateMarkEvent(long convId, String targetUcid) {
        this.convId = convId;
        this.targetUcid = targetUcid;
    }
}
