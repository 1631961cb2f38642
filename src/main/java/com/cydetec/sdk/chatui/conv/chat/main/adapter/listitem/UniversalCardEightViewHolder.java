package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * The views of a detail card (card 8, and card 12 which adds its own).
 */
class UniversalCardEightViewHolder {
    final TextView mTitle;
    final LinearLayout mDetailPanel;

    UniversalCardEightViewHolder(View itemView) {
        mTitle = ViewHelper.findView(itemView, R.id.tv_card_title);
        mDetailPanel = ViewHelper.findView(itemView, R.id.detail_panel);
    }
}
