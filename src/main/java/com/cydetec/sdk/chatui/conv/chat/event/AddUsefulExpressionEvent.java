package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the phrase panel to add a message text as a common phrase.
 */
public class AddUsefulExpressionEvent {

    public final String convId;
    public final String convAttr;
    public final int convType;
    public final String phrase;

    public AddUsefulExpressionEvent(String convId, String convAttr, int convType, String phrase) {
        this.convId = convId;
        this.convAttr = convAttr;
        this.convType = convType;
        this.phrase = phrase;
    }
}
