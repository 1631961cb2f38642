package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * A row under a group of the contacts list. getItemType is its view type (0 to 3).
 */
public interface IContactListChildItem {
    int getItemType();

    View getView(LayoutInflater inflater, int groupViewHolderPosition, int childViewHolderPosition, boolean isLastChild,
                 View convertView, ViewGroup parent, IConversationInfoCallback callback);

    boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
}
