/*
 * Renders an incoming text message whose quoted reply is shown as an error. After the base handler
 * binds the shared left-side parts, TextMsgHelper sets the message text and read receipt.
 * setErrorReplyContent then fills the reply area with a single text view instead of a sender name
 * and preview.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

// 错误的回复消息
public class LeftMsgReplyErrorHandler extends BaseLeftMsgHandler<LeftMsgReplyErrorHandler.LeftMsgReplyErrorViewHolder> {


    public LeftMsgReplyErrorHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_reply_error_left);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForLeftMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.receiptView);
        // 设置回复的消息（错误的回复）
        TextMsgHelper.setErrorReplyContent(mActivityContext, mMsg.getMsgAttr(), mContext, mChatContext,
                mViewHolder.mErrorMsgTextView, mViewHolder.mReplyMsgContainer, mMsg, mViewHolder.mContainer);
    }

    @Override
    protected LeftMsgReplyErrorViewHolder newViewHolder(View v, View detailLayout) {
        return new LeftMsgReplyErrorViewHolder(v, detailLayout);
    }

    /**
     * The base holder gets the inner chat_item_detail_container view, which is also kept as
     * mContainer. The other widgets are found in the full detail layout.
     */
    static class LeftMsgReplyErrorViewHolder extends BaseLeftViewHolder {
        TextView mMsgTextView;
        ImageView receiptView;
        LinearLayout mReplyMsgContainer;
        TextView mErrorMsgTextView;
        LinearLayout mContainer;

        LeftMsgReplyErrorViewHolder(View v, View detailLayout) {
            super(v, detailLayout.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = detailLayout.findViewById(R.id.chat_item_detail_left_message);
            receiptView = detailLayout.findViewById(R.id.chat_item_detail_read);
            mReplyMsgContainer = detailLayout.findViewById(R.id.chatui_reply_msg_container);
            mErrorMsgTextView = detailLayout.findViewById(R.id.chatui_right_text_msg_reply_content);
            mContainer = detailLayout.findViewById(R.id.chat_item_detail_container);
        }
    }
}
