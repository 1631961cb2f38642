package com.cydetec.sdk.chatui.component.voip.ui;

/**
 * Clicks on the icons of the voice call screen.
 */
public interface VoiceCallIconCallback {
    void onAcceptIconClick();

    void onRejectIconClick();

    void onSwitchToPhoneCallIconClick();

    void onConcelIconClick();

    void onHangUpIconClick();

    void onHandsFreeIconClick();
}
