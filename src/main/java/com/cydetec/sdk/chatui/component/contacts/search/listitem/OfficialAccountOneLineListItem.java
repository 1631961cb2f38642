/*
 * Builds a one-line row of view type 2 for an official account. It shows the avatar, the name with
 * the keyword marked, no second line, and the source label when one is given. A tap reports the
 * click by the account's ucid and opens a chat built from that ucid, the account name and
 * conversation type 3.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

/**
 * An official account; a tap opens its chat.
 */
public class OfficialAccountOneLineListItem implements IContactSearchResultListItem {
    private final AccountDetailInfo mAccount;
    private final String mSourceLabel;

    public OfficialAccountOneLineListItem(AccountDetailInfo account, ContactsOperationCallback callback, String sourceLabel) {
        mAccount = account;
        mSourceLabel = sourceLabel;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ResultViewHolder(parent, R.layout.chatui_contacts_search_result_item);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchContext searchContext) {
        ResultViewHolder h = (ResultViewHolder) holder;
        ConvUiHelper.loadAvatar(h.itemView.getContext(), mAccount.avatar, h.avatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        h.title.setText(SearchResultUtil.highlightText(mAccount.name, ResultViewHolder.keyword(searchContext)));
        // The shared result layout has a second line, and this row keeps it hidden.
        h.subtitle.setVisibility(View.GONE);
        h.showSource(mSourceLabel);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report comes before the navigation, and it is skipped when no source label
                // was given.
                ResultViewHolder.reportClick(mSourceLabel, null, mAccount.ucid);
                // The chat is opened through the SDK's jump dependency, not through a callback,
                // with extras built from the ucid, the name and type 3.
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(v.getContext(),
                        ChatFragment.buildIntentExtras().userWithConvType(mAccount.ucid, mAccount.name, 3).get());
            }
        });
    }
}
