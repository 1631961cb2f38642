/*
 * Builds a one-line row of view type 0 for a user. ContactsUiHelper sets up the name and
 * organisation with the keyword, and the row also shows the source label, a call button and a chat
 * button. The call button appears only when the user has a phone number. Both buttons go straight
 * to the callback without reporting, while a tap on the row reports the click and then opens the
 * user's details.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * A colleague: name and organisation, with call and chat buttons; the row opens the profile.
 */
public class OneLineListItem implements IContactSearchResultListItem {
    private final ShortUserInfo mUserInfo;
    private final ContactsOperationCallback mCallback;
    private final String mSourceLabel;

    public OneLineListItem(ShortUserInfo userInfo, ContactsOperationCallback callback, String sourceLabel) {
        mUserInfo = userInfo;
        mCallback = callback;
        mSourceLabel = sourceLabel;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ResultViewHolder(parent, R.layout.chatui_contacts_search_result_item);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchContext searchContext) {
        ResultViewHolder h = (ResultViewHolder) holder;
        // The keyword is read once and used for both the name and the organisation. A null search
        // context gives a null keyword.
        String keyword = ResultViewHolder.keyword(searchContext);
        ConvUiHelper.loadAvatar(h.itemView.getContext(), mUserInfo.avatar, h.avatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        ContactsUiHelper.setupSearchResultUserName(mUserInfo, h.title, keyword);
        ContactsUiHelper.setupSearchResultOrgName(mUserInfo, h.subtitle, keyword);
        h.showSource(mSourceLabel);
        // Visibility is set on every bind because a reused holder may last have shown a user with
        // a different phone state. The listener is attached even when the button is hidden.
        h.callButton.setVisibility(ContactsUtil.hasPhoneNumber(mUserInfo) ? View.VISIBLE : View.GONE);
        h.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.makePhoneCall(mUserInfo);
            }
        });
        // The chat button is always shown. Unlike a tap on the row, it opens the chat without
        // sending a report.
        h.chatButton.setVisibility(View.VISIBLE);
        h.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.goToUserChat(mUserInfo);
            }
        });
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultViewHolder.reportClick(mSourceLabel, null, mUserInfo.ucid);
                mCallback.goToUserDetail(mUserInfo);
            }
        });
    }
}
