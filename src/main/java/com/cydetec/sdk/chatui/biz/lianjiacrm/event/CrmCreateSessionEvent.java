package com.cydetec.sdk.chatui.biz.lianjiacrm.event;

/**
 * A customer-service session was opened in the conversation.
 */
public class CrmCreateSessionEvent {
    public final long convId;

    public CrmCreateSessionEvent(long convId) {
        this.convId = convId;
    }
}
