/*
 * A one-method callback whose implementers receive the recognized text as a string.
 */
package com.cydetec.sdk.chatui.view.voiceview;

/**
 * 按住说话弹窗的回调：发送识别出的文字
 */
public interface SpeechInputCallback {
    void sendAsrTextMsg(String msg);
}
