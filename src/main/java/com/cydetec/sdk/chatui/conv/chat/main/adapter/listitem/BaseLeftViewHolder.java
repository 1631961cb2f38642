/*
 * Adds to the shared row holder the views that only a row of another person's message has: the
 * sender name, the label beside it and the expand area.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * A row of someone else's message: sender name and labels, and the expand area.
 */
public class BaseLeftViewHolder extends ChatViewHolderBase {
    public final TextView mUserNameTextView;
    public final TextView mTvUserLableLeft;
    public final LinearLayout mLlExpand;

    public BaseLeftViewHolder(View baseLayout, View detailView) {
        super(baseLayout, detailView);
        // Looked up in baseLayout rather than detailView, because the detail view holds only the
        // message's own layout.
        mUserNameTextView = ViewHelper.findView(baseLayout, R.id.tv_user_name_left);
        mTvUserLableLeft = ViewHelper.findView(baseLayout, R.id.tv_user_lable_left);
        mLlExpand = ViewHelper.findView(baseLayout, R.id.ll_expand);
    }
}
