package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat to put the text a scheme carries in its input box.
 */
public class SendTextToCurrentConvInputBoxEvent {

    public final String url;

    public SendTextToCurrentConvInputBoxEvent(String url) {
        this.url = url;
    }
}
