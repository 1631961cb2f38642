package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat to let the user pick a file to send.
 */
public class UploadFileEvent {

    public final String url;

    public UploadFileEvent(String url) {
        this.url = url;
    }
}
