/*
 * A child row of type 0 that shows a given prompt in a group with no members, reusing a recycled
 * view when it gets one.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * The only row of a group without members: a prompt.
 */
public class EmptyViewChildItem implements IContactListChildItem {
    private final String mText;

    public EmptyViewChildItem(String text) {
        mText = text;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition, int childViewHolderPosition, boolean isLastChild,
                        View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        // A recycled view is rebound, and the text is set every time so an old prompt never shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_empty_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.chatui_contact_empty_textview)).setText(mText);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns true so the click is consumed and nothing opens.
        return true;
    }
}
