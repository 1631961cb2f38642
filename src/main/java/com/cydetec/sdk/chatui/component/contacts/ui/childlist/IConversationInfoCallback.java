package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.widget.TextView;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Shows when the user first and last talked with a contact.
 */
public interface IConversationInfoCallback {
    void renderTimeSpan(ShortUserInfo userInfo, TextView firstTimeView, TextView lastTimeView);
}
