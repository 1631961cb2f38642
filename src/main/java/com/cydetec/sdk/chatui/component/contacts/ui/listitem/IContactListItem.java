package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

/**
 * A top-level row of the contacts list. getItemType is its view type: 0 header, 1 group,
 * 2 divider, 3 contact, 4 label, 5 empty.
 */
public interface IContactListItem {
    int getItemType();

    View getView(LayoutInflater inflater, int groupViewHolderPosition, boolean isExpanded, View convertView, ViewGroup parent);

    int getChildrenCount();

    IContactListChildItem getChild(int i);

    List<IContactListChildItem> getChildren();

    String getGroupItemName();

    String getGroupId();
}
