package com.cydetec.sdk.chatui.conv.chat.speechinput;

/**
 * What the speech-input panel asks of the chat.
 */
public interface SpeechInputInteractions {
    void onClose();

    void send(String content);

    /** Opens the edit panel on the dictated text and the recognition it came from. */
    void showSpeechInputEditView(String content, StringBuffer sb, String bizId, String lastSessionId, String lastAudioName);
}
