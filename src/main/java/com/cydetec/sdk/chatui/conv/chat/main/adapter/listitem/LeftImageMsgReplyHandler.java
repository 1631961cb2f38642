/*
 * Renders an incoming text message that replies to an image message. bindView lets the base
 * handler bind the shared left-side parts first. TextMsgHelper then sets the message text and read
 * receipt, and last fills the quoted reply area with the sender name and an image view for the
 * replied content. All widgets are looked up once in the view holder constructor and reused on
 * every bind.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

// 图片消息回复
public class LeftImageMsgReplyHandler extends BaseLeftMsgHandler<LeftImageMsgReplyHandler.LeftImageReplyViewHolder> {

    public LeftImageMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image_reply_left);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForLeftMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.receiptView);
        
        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(),mChatContext, mContext,
                mViewHolder.mReplyMsgName, mViewHolder.mReplyMsgContent, mViewHolder.mReplyMsgContainer, mMsg, 
                mViewHolder.mContainer);
    }

    @Override
    protected LeftImageReplyViewHolder newViewHolder(View v, View detailLayout) {
        return new LeftImageReplyViewHolder(v, detailLayout);
    }

     /**
      * As in the audio reply holder, the base class gets the inner chat_item_detail_container
      * view, which mContainer also holds. The remaining widgets come from the full detail layout.
      */
     static class LeftImageReplyViewHolder extends BaseLeftViewHolder {
        TextView mMsgTextView;
        ImageView receiptView;
        TextView mReplyMsgName;
        ImageView mReplyMsgContent;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;
    
        LeftImageReplyViewHolder(View v, View detailLayout) {
            super(v, detailLayout.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = detailLayout.findViewById(R.id.chat_item_detail_left_message);
            receiptView = detailLayout.findViewById(R.id.chat_item_detail_read);
            mReplyMsgName = detailLayout.findViewById(R.id.chatui_left_text_msg_reply_from_name);
            mReplyMsgContent = detailLayout.findViewById(R.id.chatui_left_text_msg_reply_from_content);
            mReplyMsgContainer = detailLayout.findViewById(R.id.chatui_reply_msg_container);
            mContainer = detailLayout.findViewById(R.id.chat_item_detail_container);
        }
    }
}
