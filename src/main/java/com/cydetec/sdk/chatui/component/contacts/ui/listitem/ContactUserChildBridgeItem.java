/*
 * Shows a single contact as a group-level row by delegating to a wrapped ContactUserChildItem. A
 * new row is built by the child's getView, and a reused row is rebound through renderHolderView
 * with isRecycle set to true. Tapping the row calls the child's onChildClick, so a top-level
 * contact opens the user detail the same way as one inside a group. It reports no children, and
 * the child accessors throw AssertionError.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactUserChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;

import java.util.List;

public class ContactUserChildBridgeItem implements IContactListItem, View.OnClickListener {

    private ContactUserChildItem childItem;

    private IConversationInfoCallback mCallback;

    public ContactUserChildBridgeItem(ContactUserChildItem childItem, IConversationInfoCallback callback) {
        this.childItem = childItem;
        this.mCallback = callback;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // convertView is null here, so the child inflates a new row and tags it with its
            // holder.
            convertView = childItem.getView(inflater,
                    groupViewHolderPosition,
                    0, false, convertView, parent, mCallback);
        } else {
            // The reused view's tag must be a ContactUserChildItem holder; any other tag leaves
            // the row unbound.
            childItem.renderHolderView(convertView.getTag(), convertView, mCallback, true);
        }

        // The listener is set on each bind, replacing any listener from the view's earlier item.
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int i) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public String getGroupItemName() {
        return null;

    }

    @Override
    public String getGroupId() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The list arguments are null and zeros, and the child's onChildClick does not read them.
        childItem.onChildClick(null, null, 0, 0, 0);
    }

    @Override
    public String toString() {
        return "GroupListItem{" +
                "mConvBean=" +
                "}";
    }
}
