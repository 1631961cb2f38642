/*
 * Binds an incoming text message that quotes another message. After the base bind, the body text
 * and receipt view are set first. Then TextMsgHelper fills the quoted sender name, the quoted
 * content and the quote container, and is also given the outer bubble container.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 带有回复内容的文本消息左侧item
 */
public class LeftTextMsgReplyHandler extends BaseLeftMsgHandler<LeftTextMsgReplyHandler.LeftTextMsgReplyViewHolder> {

    public LeftTextMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left_reply);
    }

    @Override
    public void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForLeftMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe, mViewHolder.mMsgTextView, mViewHolder.receiptView);
        // The raw attribute string holds the reply reference, so the quoted part is rebuilt on
        // every bind of a recycled row.
        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(), mChatContext, mContext, mViewHolder.mReplyMsgName, mViewHolder.mReplyMsgContent, mViewHolder.mReplyMsgContainer, mMsg, mViewHolder.mContainer);
    }

    @Override
    protected LeftTextMsgReplyViewHolder newViewHolder(View view, View itemView) {
        return new LeftTextMsgReplyViewHolder(view, itemView);
    }

    static class LeftTextMsgReplyViewHolder extends BaseLeftViewHolder {
        TextView mMsgTextView;
        ImageView receiptView;
        TextView mReplyMsgName;
        TextView mReplyMsgContent;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;

        LeftTextMsgReplyViewHolder(View view, View itemView) {
            // The base holder gets the outer bubble container, the same view that is kept in
            // mContainer below.
            super(view, itemView.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = itemView.findViewById(R.id.chat_item_detail_left_message);
            receiptView = itemView.findViewById(R.id.chat_item_detail_read);
            // The quoted name and content ids carry a text-reply prefix, but they are looked up in
            // the reply layout inflated by this handler.
            mReplyMsgName = itemView.findViewById(R.id.chatui_left_text_msg_reply_from_name);
            mReplyMsgContent = itemView.findViewById(R.id.chatui_left_text_msg_reply_from_content);
            mReplyMsgContainer = itemView.findViewById(R.id.chatui_reply_msg_container);
            mContainer = itemView.findViewById(R.id.chat_item_detail_container);
        }
    }
}
