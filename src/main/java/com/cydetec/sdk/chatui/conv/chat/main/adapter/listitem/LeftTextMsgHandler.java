/*
 * Binds an incoming plain text message: the base class fills the shared left-side parts,
 * TextMsgHelper sets the text and receipt view, then checks the message's reply state with the
 * adapter.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 文本消息左侧item
 */
public class LeftTextMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.LeftTextMsgViewHolder> {

    public LeftTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left);
    }

    @Override
    public void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForLeftMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe, mViewHolder.mMsgTextView, mViewHolder.receiptView);
        TextMsgHelper.checkReplyState(mMsg, mMsg.getMsgAttr(), mChatAdapter);
    }

    @Override
    public LeftTextMsgViewHolder newViewHolder(View view, View itemView) {
        return new LeftTextMsgViewHolder(view, itemView);
    }

    /**
     * This holder is also used by LeftRichTextMsgHandler, which inflates the same layout.
     */
    static class LeftTextMsgViewHolder extends BaseLeftViewHolder {
        TextView mMsgTextView;
        ImageView receiptView;

        LeftTextMsgViewHolder(View view, View itemView) {
            // Unlike the reply holders, this base holder is given the message text view itself,
            // not a surrounding container.
            super(view, itemView.findViewById(R.id.chat_item_detail_left_message));
            mMsgTextView = itemView.findViewById(R.id.chat_item_detail_left_message);
            receiptView = itemView.findViewById(R.id.chat_item_detail_read);
        }
    }
}
