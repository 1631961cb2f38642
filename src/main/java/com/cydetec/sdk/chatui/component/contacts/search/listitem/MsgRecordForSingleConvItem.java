/*
 * Builds a row of view type 5 for one message found in a search inside a single conversation. It
 * shows the sender's avatar and group-aware name, the message text with the keyword marked, and
 * the send time. A tap opens that conversation scrolled to the message. The static text helper
 * also supplies MsgRecordTotalTwoLineItem's subtitle when only one message matched.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A message of the conversation searched: sender (by group nickname), text and time; a tap opens
 * the chat at the message.
 */
public class MsgRecordForSingleConvItem implements IContactSearchResultListItem {
    private final Msg mMsg;
    private final ShortUserInfo mSender;
    private final GroupConvConfig mGroupConvConfig;

    public MsgRecordForSingleConvItem(Msg msg, ShortUserInfo sender, GroupConvConfig groupConvConfig) {
        mMsg = msg;
        mSender = sender;
        mGroupConvConfig = groupConvConfig;
    }

    /** The text a message shows in results: a text message's content, else its summary. */
    static String text(Msg msg) {
        // A message type of -1, or a null or empty summary, falls back to the raw content. Any
        // other type that has a summary shows the summary.
        return msg.getMsgType() == -1 || msg.getMsgSummary() == null || msg.getMsgSummary().isEmpty()
                ? msg.getMsgContent() : msg.getMsgSummary();
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ResultViewHolder(parent, R.layout.chatui_contacts_search_result_item);
    }

    @Override
    public int getItemViewType() {
        return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchContext searchContext) {
        ResultViewHolder h = (ResultViewHolder) holder;
        ConvUiHelper.loadAvatar(h.itemView.getContext(), mSender.avatar, h.avatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        ContactsUiHelper.setupGroupNikeName(mGroupConvConfig, mSender, h.title);
        h.subtitle.setVisibility(View.VISIBLE);
        h.subtitle.setText(SearchResultUtil.highlightText(text(mMsg), ResultViewHolder.keyword(searchContext)));
        h.time.setVisibility(View.VISIBLE);
        // The send time in milliseconds is shown as month-day and hour:minute, with no year, in
        // the device's default time zone.
        h.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(mMsg.getSendTime())));
        // Passing null hides the source view. This row makes no click report.
        h.showSource(null);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry both ids: the conversation id opens the chat and the message id
                // makes it scroll to this message.
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(v.getContext(),
                        ChatFragment.buildIntentExtras().convId(mMsg.getConvId()).scrollToMsg(mMsg.getMsgId()).get());
            }
        });
    }
}
