/*
 * Holds the view references of a card row in one of three placements (left, middle, right) and
 * nests the card's own layout inside that row. Each init method first builds the matching holder
 * from the item view, then inflates mMsgLayoutResId into that holder's detail container through
 * the shared inflateDetail step. The left and right holders extend the middle one, so all three
 * share the timestamp, card type, tail, subscript, external link and expand views and differ only
 * in the sender or status views they add. Calling several init methods on one instance fills
 * several holder fields, while mDetailView keeps only the container from the last call.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * The frame of a card row (left, middle or right) with the card's own layout inside it.
 */
class BaseCardViewHolder {
    /**
     * Card layout inflated into whichever detail container an init method sets up; fixed for the
     * life of the holder.
     */
    private final int mMsgLayoutResId;
    /**
     * Points at the detail container that wraps the inflated card, not at the card view itself;
     * null until an init method has run.
     */
    View mDetailView;
    /**
     * Only the holder whose init method was called is non-null; the other two placement fields
     * stay null.
     */
    LeftMsgViewHolder mLeftMsgViewHolder;
    MiddleMsgViewHolder mMiddleMsgViewHolder;
    RightMsgViewHolder mRightMsgViewHolder;

    BaseCardViewHolder(int msgLayoutResId) {
        mMsgLayoutResId = msgLayoutResId;
    }

    void initLeftViewHolder(View itemView) {
        mLeftMsgViewHolder = new LeftMsgViewHolder(itemView);
        inflateDetail(mLeftMsgViewHolder);
    }

    void initMiddleViewHolder(View itemView) {
        mMiddleMsgViewHolder = new MiddleMsgViewHolder(itemView);
        inflateDetail(mMiddleMsgViewHolder);
    }

    void initRightViewHolder(View itemView) {
        mRightMsgViewHolder = new RightMsgViewHolder(itemView);
        inflateDetail(mRightMsgViewHolder);
    }

    /**
     * Takes the middle holder type so that left and right holders, which extend it, share this one
     * path.
     */
    private void inflateDetail(MiddleMsgViewHolder holder) {
        ViewGroup container = holder.mDetailContainer;
        // Inflated with attachToRoot false so the card gets layout params from the container, then
        // added exactly once by the next line.
        View detail = LayoutInflater.from(container.getContext()).inflate(mMsgLayoutResId, container, false);
        container.addView(detail);
        mDetailView = container;
    }

    static class MiddleMsgViewHolder {
        final TextView mTvChatTimestamp;
        final TextView mTvChatCardType;
        final TextView mTvChatCardTail;
        final TextView mTvChatCardSubScript;
        final LinearLayout mLlExternal;
        final ImageView mIvExternalIcon;
        final TextView mTvExternalLabel;
        final LinearLayout mLlExpand;
        /**
         * Receives the inflated card layout from inflateDetail.
         */
        final LinearLayout mDetailContainer;

        MiddleMsgViewHolder(View itemView) {
            mTvChatTimestamp = ViewHelper.findView(itemView, R.id.tv_chat_timestamp);
            mTvChatCardType = ViewHelper.findView(itemView, R.id.tv_chatui_chat_card_type);
            mTvChatCardTail = ViewHelper.findView(itemView, R.id.tv_chat_card_tail);
            mTvChatCardSubScript = ViewHelper.findView(itemView, R.id.tv_chat_card_subscript);
            mLlExternal = ViewHelper.findView(itemView, R.id.ll_chat_card_external);
            mIvExternalIcon = ViewHelper.findView(itemView, R.id.iv_chat_card_external_icon);
            mTvExternalLabel = ViewHelper.findView(itemView, R.id.tv_chat_card_external_label);
            mLlExpand = ViewHelper.findView(itemView, R.id.ll_expand);
            mDetailContainer = ViewHelper.findView(itemView, R.id.chat_item_detail_container);
        }
    }

    /**
     * Adds the sender name, the label beside it and the avatar to the shared card views.
     */
    static class LeftMsgViewHolder extends MiddleMsgViewHolder {
        final TextView mTvUserNameLeft;
        final TextView mTvUserLableLeft;
        final ImageView mIvAvatarImage;

        LeftMsgViewHolder(View itemView) {
            super(itemView);
            mTvUserNameLeft = ViewHelper.findView(itemView, R.id.tv_user_name_left);
            mTvUserLableLeft = ViewHelper.findView(itemView, R.id.tv_user_lable_left);
            mIvAvatarImage = ViewHelper.findView(itemView, R.id.iv_avatar_image);
        }
    }

    /**
     * Adds the avatar, send status icon, blocked prompt and read status to the shared card views.
     */
    static class RightMsgViewHolder extends MiddleMsgViewHolder {
        final ImageView mIvAvatarImage;
        final ImageView mIvChatMsgStatus;
        final TextView mTvChatBlockedPrompt;
        final TextView mTvChatMsgReadStatus;

        RightMsgViewHolder(View itemView) {
            super(itemView);
            mIvAvatarImage = ViewHelper.findView(itemView, R.id.iv_avatar_image);
            mIvChatMsgStatus = ViewHelper.findView(itemView, R.id.iv_chat_msg_status);
            mTvChatBlockedPrompt = ViewHelper.findView(itemView, R.id.tv_chat_blocked_prompt);
            mTvChatMsgReadStatus = ViewHelper.findView(itemView, R.id.tv_chat_msg_read_status);
        }
    }
}
