package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * The parts every message row shares: the base layout, the message's own (clickable) view and
 * the avatar, the time bar, card label, card tail and blocked prompt where the base layout has them.
 */
public class ChatViewHolderBase {
    public final View mRootView;
    public final View mDetailView;
    public final ImageView mAvatarImageView;
    public final TextView mTimeTextView;
    public final TextView mMsgTypeTextView;
    public final TextView mCardTailTextView;
    public final TextView mBlockedPromptTextView;

    public ChatViewHolderBase(View baseLayout, View detailView) {
        mRootView = baseLayout;
        mDetailView = detailView;
        mAvatarImageView = ViewHelper.findView(baseLayout, R.id.iv_avatar_image);
        mTimeTextView = ViewHelper.findView(baseLayout, R.id.tv_chat_timestamp);
        mMsgTypeTextView = ViewHelper.findView(baseLayout, R.id.tv_chatui_chat_card_type);
        mCardTailTextView = ViewHelper.findView(baseLayout, R.id.tv_chat_card_tail);
        mBlockedPromptTextView = ViewHelper.findView(baseLayout, R.id.tv_chat_blocked_prompt);
    }
}
