package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * Looks users up (off the main thread), in the order asked; unknown ones are left out.
 */
public interface IContactsUserRequester {
    List<ShortUserInfo> getUserInfos(List<String> userIds);
}
