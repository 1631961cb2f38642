package com.cydetec.sdk.chatui.component.contacts.label;

import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * The label member choice: the screen the presenter drives.
 */
public interface ILabelMemberSelect {

    interface IView {
        /** Shows the recent contacts group at groupIndex, expanded. */
        void loadRecentContacts(int groupIndex, List<IContactListItem> groupList);

        /** Shows the contact groups (in place of those shown before). */
        void loadGroupContacts(List<IContactListItem> groupList);

        /** The choice of userInfo changed (routerType: where from); the lists redraw. */
        void notifyDataUpdate(ShortUserInfo userInfo, boolean isChecked, int routerType);

        void addSelected(ShortUserInfo userInfo);

        void removeSelected(ShortUserInfo userInfo);

        void showLimitSelectionDialog();
    }
}
