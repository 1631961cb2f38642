package com.cydetec.sdk.chatui.component.contacts.org;

import com.cydetec.sdk.chatui.component.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.OrgUserListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the rows of the organisation list.
 */
public class OrgListHelper {

    /** One row per user, in the order given; null for no users. */
    public static List<IOrgListItem> convertOrgList(List<ShortUserInfo> users, ContactsOperationCallback callback) {
        List<IOrgListItem> items = new ArrayList<>();
        if (users != null) {
            for (ShortUserInfo user : users) {
                items.add(new OrgUserListItem(user, callback));
            }
        }
        return items;
    }
}
