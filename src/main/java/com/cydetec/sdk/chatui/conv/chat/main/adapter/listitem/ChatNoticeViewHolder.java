/*
 * Adds the notice text view, looked up in the notice base layout, to the shared row holder;
 * ChatNoticeBaseMsgHandler fills it.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * A centred notice row.
 */
public class ChatNoticeViewHolder extends ChatViewHolderBase {
    public final TextView mNoticeMsgTextView;

    public ChatNoticeViewHolder(View baseLayout, View detailView) {
        super(baseLayout, detailView);
        mNoticeMsgTextView = ViewHelper.findView(baseLayout, R.id.tv_notice_msg);
    }
}
