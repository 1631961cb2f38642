package com.cydetec.sdk.chatui.conv.group.create;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * The choice of contacts a list with checkboxes shows and changes. Reserved users are shown chosen
 * and can't be changed; source tells which list the change came from.
 */
public interface CreateGroupContactsListCallback {
    boolean isUserReserved(String ucid);

    boolean isUserSelected(String ucid);

    void onSelectionStatusChanged(ShortUserInfo userInfo, boolean isSelected, int source);

    boolean isSingleChoose();
}
