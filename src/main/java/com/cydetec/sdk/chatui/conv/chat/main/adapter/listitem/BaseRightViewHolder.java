/*
 * Adds to the shared row holder the send status icon and the delivered/read text of my own
 * messages, both looked up in the base layout; BaseRightMsgHandler fills them.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * A row of my own message: send status (tap to resend) and delivered/read status.
 */
public class BaseRightViewHolder extends ChatViewHolderBase {
    public final ImageView mMsgStatusImageView;
    public final TextView mMsgReadStatusTextView;

    public BaseRightViewHolder(View baseLayout, View detailView) {
        super(baseLayout, detailView);
        mMsgStatusImageView = ViewHelper.findView(baseLayout, R.id.iv_chat_msg_status);
        mMsgReadStatusTextView = ViewHelper.findView(baseLayout, R.id.tv_chat_msg_read_status);
    }
}
