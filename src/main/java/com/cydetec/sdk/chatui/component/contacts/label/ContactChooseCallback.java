package com.cydetec.sdk.chatui.component.contacts.label;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * A contact chosen or let go (from the bar of chosen avatars).
 */
public interface ContactChooseCallback {
    void onContactSelectionStatusChanged(ShortUserInfo userInfo, boolean isSelected);
}
