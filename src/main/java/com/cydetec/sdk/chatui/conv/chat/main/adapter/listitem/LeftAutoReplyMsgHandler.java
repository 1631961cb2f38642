/*
 * Renders an incoming auto-reply message. It reuses the left text message layout and
 * LeftTextMsgHandler's view holder, and AutoReplyMsgHelper fills the text.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

// 自动回复（包含文本消息）
public class LeftAutoReplyMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.LeftTextMsgViewHolder> {

    public LeftAutoReplyMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left);
    }

    @Override
    protected LeftTextMsgHandler.LeftTextMsgViewHolder newViewHolder(View v, View detailLayout) {
        return new LeftTextMsgHandler.LeftTextMsgViewHolder(v, detailLayout);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // 自动回复消息特殊处理
        AutoReplyMsgHelper.setupView(mActivityContext, mContext, mChatContext, mMsg, mViewHolder.mMsgTextView, mIsMe);
        // 自动回复消息不显示已读
        mViewHolder.receiptView.setVisibility(View.GONE);
    }

}
