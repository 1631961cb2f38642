/*
 * Renders an incoming text message that replies to an audio message. bindView first lets the base
 * handler bind the shared left-side parts. TextMsgHelper then fills the message text and read
 * receipt, and last fills the quoted reply area with the sender name and the audio length text.
 * The view holder looks up every widget once, when it is built from the inflated detail layout,
 * and each bind reads them through mViewHolder.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

// 语音消息回复
public class LeftAudioMsgReplyHandler extends BaseLeftMsgHandler<LeftAudioMsgReplyHandler.LeftAudioReplyViewHolder> {

    public LeftAudioMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_audio_reply_left);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForLeftMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.receiptView);

        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(),mChatContext, mContext,
                mViewHolder.mReplyMsgName, mViewHolder.mReplyAudioTimeLength, mViewHolder.mReplyMsgContainer, mMsg, 
                mViewHolder.mContainer);
    }

    @Override
    protected LeftAudioReplyViewHolder newViewHolder(View v, View detailLayout) {
        return new LeftAudioReplyViewHolder(v, detailLayout);
    }

    /**
     * The base holder gets the inner chat_item_detail_container view rather than the whole detail
     * layout, and mContainer refers to that same view. The other widgets are found in the full
     * detail layout.
     */
    static class LeftAudioReplyViewHolder extends BaseLeftViewHolder {
        TextView mMsgTextView;
        ImageView receiptView;
        TextView mReplyMsgName;
        TextView mReplyAudioTimeLength;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;

        LeftAudioReplyViewHolder(View v, View detailLayout) {
            super(v, detailLayout.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = detailLayout.findViewById(R.id.chat_item_detail_left_message);
            receiptView = detailLayout.findViewById(R.id.chat_item_detail_read);
            mReplyMsgName = detailLayout.findViewById(R.id.chatui_left_text_msg_reply_from_name);
            mReplyAudioTimeLength = detailLayout.findViewById(R.id.chatui_audio_msg_time_length);
            mReplyMsgContainer = detailLayout.findViewById(R.id.chatui_reply_msg_container);
            mContainer = detailLayout.findViewById(R.id.chat_item_detail_container);
        }
    }
}
