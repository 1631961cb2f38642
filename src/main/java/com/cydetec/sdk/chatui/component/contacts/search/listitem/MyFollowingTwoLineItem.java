/*
 * Feeds TwoLineListItem a user's avatar, the display name with the keyword marked, and the given
 * "from" text as the second line, so a null "from" hides that line. A tap reports the click by the
 * user's ucid and asks the callback to open a chat with that user.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.component.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * A contact found on the device, with where it was found; a tap opens the chat.
 */
public class MyFollowingTwoLineItem extends TwoLineListItem {
    private final ShortUserInfo mUserInfo;
    private final String mFrom;
    private final ContactsOperationCallback mCallback;

    public MyFollowingTwoLineItem(ShortUserInfo userInfo, String from, ContactsOperationCallback callback, String sourceLabel) {
        super(sourceLabel);
        mUserInfo = userInfo;
        mFrom = from;
        mCallback = callback;
    }

    @Override
    protected String getAvatarUrl() {
        return mUserInfo.avatar;
    }

    @Override
    protected CharSequence getTitle(String keyword) {
        return SearchResultUtil.highlightText(ConvUiHelper.getPeerDisplayName(mUserInfo), keyword);
    }

    @Override
    protected CharSequence getSubtitle(String keyword) {
        return mFrom;
    }

    @Override
    protected void onClick(View view, String keyword) {
        // The conversation id is null because the row stands for a user, not a conversation.
        ResultViewHolder.reportClick(mSourceLabel, null, mUserInfo.ucid);
        mCallback.goToUserChat(mUserInfo);
    }
}
