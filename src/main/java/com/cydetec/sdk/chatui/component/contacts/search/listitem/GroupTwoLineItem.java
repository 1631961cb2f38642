/*
 * Feeds TwoLineListItem a group conversation's avatar, its name with the keyword marked, and a
 * member-count line. A tap reports the click and hands the conversation to the callback.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * A group chat and its member count; a tap opens the group chat.
 */
public class GroupTwoLineItem extends TwoLineListItem {
    private final ConvBean mConvBean;
    private final ContactsOperationCallback mCallback;

    public GroupTwoLineItem(ConvBean convBean, ContactsOperationCallback callback, String sourceLabel) {
        super(sourceLabel);
        mConvBean = convBean;
        mCallback = callback;
    }

    @Override
    protected String getAvatarUrl() {
        return mConvBean.avatarUrl;
    }

    @Override
    protected CharSequence getTitle(String keyword) {
        return SearchResultUtil.highlightText(mConvBean.name, keyword);
    }

    @Override
    protected CharSequence getSubtitle(String keyword) {
        // A null member list gives a null subtitle, which the base class hides. A list of 12
        // members gives the count string formatted with 12.
        return mConvBean.members == null ? null
                : ContextHolder.appContext().getString(R.string.chatui_contacts_group_member_count, mConvBean.members.size());
    }

    @Override
    protected void onClick(View view, String keyword) {
        // The conversation id is sent as a string and the user id as null. reportClick does
        // nothing when this row has no source label.
        ResultViewHolder.reportClick(mSourceLabel, String.valueOf(mConvBean.convId), null);
        mCallback.goToGroupChat(mConvBean);
    }
}
