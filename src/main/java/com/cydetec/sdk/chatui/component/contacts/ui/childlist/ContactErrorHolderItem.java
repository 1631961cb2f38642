/*
 * Supplies a child row for the expandable contacts list that shows a fixed error layout. getView
 * inflates the layout once per row view and caches a holder in the view's tag, and clicks on the
 * row are consumed without any action.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class ContactErrorHolderItem implements IContactListChildItem {


    private String mErroUcid;

    public ContactErrorHolderItem(String ucid) {
        this.mErroUcid = ucid;
    }

    @Override
    public int getItemType() {
        // Type id that tells this child row apart from the other child types, such as user rows,
        // which return 1.
        return 3;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition,
                        int childViewHolderPosition, boolean isLastChild,
                        View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_error_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        // Returning true marks the click as handled, so the ExpandableListView does nothing more
        // with it.
        return true;
    }

    @Override
    public String toString() {
        return "ContactErrorHolderItem";
    }

    private static class ViewHolder {
        final TextView tvLoadMoreTextView;

        private ViewHolder(View convertView) {
            tvLoadMoreTextView = ViewHelper.findView(convertView, R.id.chat_ui_contacts_child_error);
        }
    }

}
