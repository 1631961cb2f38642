/*
 * Builds a two-line row that sums up one conversation's keyword hits. It reuses TwoLineListItem
 * but returns view type 4 in place of 1. The title is the conversation title, not marked. Both the
 * subtitle and what a tap opens depend on how many messages matched.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * The messages of one conversation that hold the keyword: one is shown and opened in the chat,
 * several are counted and opened as a search in that conversation.
 */
public class MsgRecordTotalTwoLineItem extends TwoLineListItem {
    private final MsgRecordSearchBean mBean;

    public MsgRecordTotalTwoLineItem(MsgRecordSearchBean bean, String sourceLabel) {
        super(sourceLabel);
        mBean = bean;
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    protected String getAvatarUrl() {
        if (mBean.convBean == null) {
            return null;
        }
        // For a conversation of type 1 the peer's avatar is used. Other types, or a peer that
        // cannot be resolved, fall back to the conversation's own avatar URL.
        ShortUserInfo peer = mBean.convBean.convType == 1 ? ConvUiHelper.getPeerInfo(mBean.convBean) : null;
        return peer != null ? peer.avatar : mBean.convBean.avatarUrl;
    }

    @Override
    protected CharSequence getTitle(String keyword) {
        return mBean.convTitle;
    }

    @Override
    protected CharSequence getSubtitle(String keyword) {
        int count = mBean.msgs == null ? 0 : mBean.msgs.size();
        // Exactly one match shows that message's text with the keyword marked. A null list, no
        // matches, or several matches show the count string, for example formatted with 0 or with
        // 7.
        if (count == 1) {
            return SearchResultUtil.highlightText(MsgRecordForSingleConvItem.text(mBean.msgs.get(0)), keyword);
        }
        return ContextHolder.appContext().getString(R.string.chatui_contacts_search_msg_record_count, count);
    }

    @Override
    protected void onClick(View view, String keyword) {
        // The id comes from the conversation bean if there is one, else from the first message,
        // else it is 0.
        long convId = mBean.convBean != null ? mBean.convBean.convId
                : mBean.msgs != null && !mBean.msgs.isEmpty() ? mBean.msgs.get(0).getConvId() : 0;
        ResultViewHolder.reportClick(mSourceLabel, String.valueOf(convId), null);
        // One message opens the chat at that message. Any other count opens a keyword search
        // limited to this conversation.
        if (mBean.msgs != null && mBean.msgs.size() == 1) {
            Msg msg = mBean.msgs.get(0);
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(view.getContext(),
                    ChatFragment.buildIntentExtras().convId(convId).scrollToMsg(msg.getMsgId()).get());
        } else {
            SingleSearchActivity.startSeatchMsgRecordForConvActivity(view.getContext(), convId, mBean.convTitle, keyword, null);
        }
    }
}
