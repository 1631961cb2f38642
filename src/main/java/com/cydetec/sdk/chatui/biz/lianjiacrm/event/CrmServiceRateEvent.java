package com.cydetec.sdk.chatui.biz.lianjiacrm.event;

/**
 * The user rated the service of a customer-service session.
 */
public class CrmServiceRateEvent {
    public final long convId;
    public final int score;

    public CrmServiceRateEvent(long convId, int score) {
        this.convId = convId;
        this.score = score;
    }
}
