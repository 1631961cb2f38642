package com.cydetec.sdk.chatui.component.contacts.group;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * The choice of contacts: answers false when a change is refused.
 */
public interface OnContactsSelectionStatusChangeListener {
    boolean onSelectionStatusChanged(ShortUserInfo user, boolean isSelected);

    boolean isUserSelected(String uid);
}
