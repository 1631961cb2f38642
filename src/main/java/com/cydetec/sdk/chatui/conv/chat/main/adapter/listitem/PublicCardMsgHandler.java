/*
 * Renders a card message with a title, body text, an optional lead image and an optional read-more
 * area, then adds the expand row shared with other message items. bindView parses the card from
 * the message each time it runs and either fills the views or blanks them, so a reused holder does
 * not keep the previous card's text or visibility. The holder looks up the card views inside the
 * item view but the expand row inside the base layout.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

public class PublicCardMsgHandler extends BaseMsgHandler<PublicCardMsgHandler.PublicCardViewHolder> {


    public PublicCardMsgHandler(MsgHandlerParam param) {
        super(param, 0, false);
    }

    @Override
    protected int overrideBaseLayoutResId() {
        return R.layout.chatui_chat_item_detail_public_eye_public_card;
    }

    @Override
    protected void bindView() {
        // A null result means the message content could not be read as a card; that branch blanks
        // every view and logs the message for debugging.
        PublicCardMsgBean card = MsgContentUtils.getPublicCardBean(mMsg);
        if (card != null) {
            mViewHolder.mTitleTextView.setText(card.title);
            mViewHolder.mContentTextView.setText(card.content);
            // Only the first image entry is shown; a missing array, an empty array or an empty
            // first string hides the image view.
            if (card.images == null || card.images.length <= 0 || TextUtils.isEmpty(card.images[0])) {
                mViewHolder.mBigImageView.setVisibility(View.GONE);
            } else {
                mViewHolder.mBigImageView.setVisibility(View.VISIBLE);
                CydetecImageLoader.loadCenterCrop(mContext, card.images[0], R.drawable.chatui_default_image, R.drawable.chatui_default_image, mViewHolder.mBigImageView);
            }

            // The read-more area shows only when the card carries a non-empty url.
            if (TextUtils.isEmpty(card.url)) {
                mViewHolder.mReadMoreLayout.setVisibility(View.GONE);
            } else {
                mViewHolder.mReadMoreLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mViewHolder.mTitleTextView.setText("");
            mViewHolder.mContentTextView.setText("");
            mViewHolder.mBigImageView.setVisibility(View.GONE);
            mViewHolder.mReadMoreLayout.setVisibility(View.GONE);
            mViewHolder.mReadMoreLayout.setOnClickListener(null);
            Logg.e(TAG, "invalid msg: " + MsgContentUtils.getDebugString(mMsg));
        }
        // Runs for both valid and invalid cards, so the expand row is set up for every bound item.
        setupExpand(mContext, mChatContext, mChatAdapter, mViewHolder.mLlExpand, mMsg, mPosition);
    }

    /**
     * Kept as a protected hook so a subclass can change the expand row; the default adds the
     * activity context and delegates to MsgExpandHelper.
     */
    protected void setupExpand(Context context, ChatContext chatContext, ChatAdapter chatAdapter, LinearLayout llExpand, Msg msg, int position) {
        MsgExpandHelper.setupExpand(mActivityContext, context, chatContext, chatAdapter, llExpand, msg, position);
    }

    @Override
    protected PublicCardViewHolder newViewHolder(View baseLayout, View itemView) {
        return new PublicCardViewHolder(baseLayout, itemView);
    }

    static class PublicCardViewHolder extends ChatViewHolderBase {
        TextView mTitleTextView;
        ImageView mBigImageView;
        TextView mContentTextView;
        View mReadMoreLayout;
        LinearLayout mLlExpand;

        PublicCardViewHolder(View baseLayout, View itemView) {
            super(baseLayout,itemView);
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_chatui_public_card_title);
            mBigImageView = ViewHelper.findView(itemView, R.id.iv_chatui_public_card_image);
            mContentTextView = ViewHelper.findView(itemView, R.id.tv_chatui_public_card_content);
            mReadMoreLayout = ViewHelper.findView(itemView, R.id.ib_chatui_public_card_read_more);
            mLlExpand = ViewHelper.findView(baseLayout, R.id.ll_expand);
        }
    }
}
