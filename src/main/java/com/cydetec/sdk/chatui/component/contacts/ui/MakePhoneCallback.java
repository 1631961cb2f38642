package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Places a phone call to a contact.
 */
public interface MakePhoneCallback {
    void makePhoneCall(ShortUserInfo userInfo);
}
