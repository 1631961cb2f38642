/*
 * An abstract row of view type 0. onBindViewHolder reads the avatar, title, content, time, unread
 * count, mute and sticky state from the subclass hooks and writes them into a ConvViewHolder. The
 * holder keeps the adapter: a tap records its position there, and later binds mark the row at that
 * position as selected. The static getConvTime is also what OfficialAccountConfigResolver sorts
 * by, so the order of the list and the shown times agree.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * A row that opens something when tapped: avatar, title, last message, time and unread count.
 * Subclasses give the texts and the tap handling.
 */
public abstract class ConvListConvBaseItem implements IConvListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent,
                                                             ConversationListAdapter adapter) {
        return new ConvViewHolder(inflater.inflate(R.layout.chatui_item_conv_list_conv, parent, false), adapter);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public boolean hasUnReadMsg() {
        // Derived from getUnreadCount, so subclasses that sum several conversations report unread
        // if any member has some.
        return getUnreadCount() > 0;
    }

    protected abstract String getAvatarUrl();

    protected abstract String getTitle(Context context);

    protected abstract String getContent(Context context);

    /** The time shown on the row, 0 for none. */
    protected abstract long getTime();

    protected abstract int getUnreadCount();

    /**
     * Defaults to false; of the subclasses shown, only the single-conversation row overrides these
     * two.
     */
    protected boolean isDisturb() {
        return false;
    }

    protected boolean isStickTop() {
        return false;
    }

    protected abstract void onItemClick(Context activityContext, View view);

    protected abstract boolean onItemLongClick(Context activityContext, View view);

    @Override
    public void onBindViewHolder(final Context activityContext, Context pluginContext, RecyclerView.ViewHolder holder,
                                 final int position, SearchContext searchContext) {
        final ConvViewHolder h = (ConvViewHolder) holder;
        ConvUiHelper.loadAvatar(pluginContext, getAvatarUrl(), h.mAvatar, R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size, false);
        h.mName.setText(getTitle(pluginContext));
        h.mContent.setText(getContent(pluginContext));
        long time = getTime();
        // A time of 0 or less shows an empty label.
        h.mTime.setText(time > 0 ? ChatDateUtil.formatChatTime(time, pluginContext) : "");
        int unread = getUnreadCount();
        boolean disturb = isDisturb();
        // Unread 5 and not muted shows the badge "5"; unread 5 and muted shows only the dot;
        // unread 0 shows neither.
        h.mUnread.setVisibility(unread > 0 && !disturb ? View.VISIBLE : View.GONE);
        // Counts over 99 are capped in the text, so 150 shows "99+".
        h.mUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        h.mDot.setVisibility(unread > 0 && disturb ? View.VISIBLE : View.GONE);
        h.mDisturb.setVisibility(disturb ? View.VISIBLE : View.GONE);
        // Set on every bind, because a recycled holder keeps the last row's background.
        h.itemView.setBackgroundResource(isStickTop() ? R.color.chatui_conv_list_stick_top_bg : R.color.chatui_white);
        // Selected only when the adapter's recorded click position equals this bind's position.
        h.itemView.setSelected(h.mAdapter.getCurrentClickedPosition() == position);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, and records it before the subclass
                // handles the tap.
                h.mAdapter.setCurrentClickedPosition(position);
                onItemClick(activityContext, v);
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick(activityContext, v);
            }
        });
    }

    /** The time a conversation is sorted and shown by: its last message, else its last change. */
    public static long getConvTime(ConvBean convBean) {
        // A conversation with no latest message falls back to modifyTime.
        return convBean.latestMsg != null ? convBean.latestMsg.getSendTime() : convBean.modifyTime;
    }

    protected static String emptyIfNull(String text) {
        // Null and empty both become "", so text views never get null.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Caches the row's views once per holder, so binds do not look them up again.
     */
    public static class ConvViewHolder extends RecyclerView.ViewHolder {
        final ConversationListAdapter mAdapter;
        final ImageView mAvatar;
        final TextView mName;
        final TextView mContent;
        final TextView mTime;
        final TextView mUnread;
        final View mDot;
        final View mDisturb;

        ConvViewHolder(View itemView, ConversationListAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            mAvatar = ViewHelper.findView(itemView, R.id.chatui_conv_item_avatar);
            mName = ViewHelper.findView(itemView, R.id.chatui_conv_item_name);
            mContent = ViewHelper.findView(itemView, R.id.chatui_conv_item_content);
            mTime = ViewHelper.findView(itemView, R.id.chatui_conv_item_time);
            mUnread = ViewHelper.findView(itemView, R.id.chatui_conv_item_unread);
            mDot = ViewHelper.findView(itemView, R.id.chatui_conv_item_dot);
            mDisturb = ViewHelper.findView(itemView, R.id.chatui_conv_item_disturb);
        }
    }
}
