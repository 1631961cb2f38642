package com.cydetec.sdk.chatui.conv.chat.speechinput;

/**
 * What the speech edit panel asks of the chat: back to dictation (with the edited text), or send.
 */
public interface SpeechInputEditInteractions {
    void onClose(String content, StringBuffer lastContentIntegritySb, String businessId, String lastSessionId, String lastAudioName);

    void send(String content);
}
