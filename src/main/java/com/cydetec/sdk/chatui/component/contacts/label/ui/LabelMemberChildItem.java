/*
 * A row of the expandable contact tree that shows one user and reports ticks to a
 * CreateGroupContactsListCallback, with SOURCE_TREE as the source. getView inflates a row or
 * reuses one, binds the user to it and sets up the checkbox. onChildClick forwards a tap on the
 * row to that checkbox.
 */
package com.cydetec.sdk.chatui.component.contacts.label.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IConversationInfoCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * A contact that can be chosen: avatar, name, organisation and a checkbox; tapping the row taps
 * the checkbox.
 */
public class LabelMemberChildItem implements IContactListChildItem {
    /**
     * Passed with every change made from the tree, so the callback can tell it from changes made
     * on other screens.
     */
    public static final int SOURCE_TREE = 1;

    private final ShortUserInfo mUserInfo;
    private final CreateGroupContactsListCallback mCallback;

    public LabelMemberChildItem(ShortUserInfo userInfo, CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    public ShortUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition, int childViewHolderPosition, boolean isLastChild,
                        View convertView, ViewGroup parent, IConversationInfoCallback callback) {
        // A recycled view is reused only when its tag is a CheckBox, which is the mark this method
        // leaves on the rows it inflates; any other view causes a new inflate.
        if (convertView == null || !(convertView.getTag() instanceof CheckBox)) {
            convertView = inflater.inflate(R.layout.chatui_item_contacts, parent, false);
            // The checkbox is cached in the tag so that binding and onChildClick reach it without
            // a lookup.
            convertView.setTag(convertView.findViewById(R.id.chatui_group_create_cb_select));
        }
        ContactsUiHelper.setupUserName(mUserInfo, (TextView) convertView.findViewById(R.id.chatui_tv_contacts_user_name));
        ContactsUiHelper.setupOrgName(mUserInfo, (TextView) convertView.findViewById(R.id.chatui_tv_contacts_org_name));
        ConvUiHelper.loadAvatar(convertView.getContext(), mUserInfo.avatar,
                (ImageView) convertView.findViewById(R.id.chatui_iv_contacts_avatar),
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        // Set up on every call, because a reused row may still show another user's state.
        ContactsUiHelper.setupSelectionCheckbox(mUserInfo, (CheckBox) convertView.getTag(), mCallback, SOURCE_TREE);
        return convertView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ((CheckBox) v.getTag()).performClick();
        // Clicking the cached checkbox runs the same handling as tapping it directly, and true
        // tells the list the click is handled. v must be a view from getView, so that its tag is
        // the checkbox.
        return true;
    }
}
