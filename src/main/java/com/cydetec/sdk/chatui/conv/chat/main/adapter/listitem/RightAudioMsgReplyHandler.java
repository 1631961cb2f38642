/*
 * Binds a sent message that replies to a voice message. bindView first lets the base class bind,
 * then fills the message text with its read count and its emergency and read-status icons, and
 * finally fills the quoted-reply area from the message attributes, where the quoted voice is shown
 * through a time-length text view.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RightAudioMsgReplyHandler extends BaseRightMsgHandler<RightAudioMsgReplyHandler.RightAudioMsgReplyViewHolder> {

    public RightAudioMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_audio_reply_right);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForRightMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.mMsgReadNumbers, mViewHolder.mEmergencyIcon, mViewHolder.mReadStatusIcon);
        // The reply preview reads from the message attributes, and the audio time-length view
        // takes the content slot that the image reply handler fills with an image view.
        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(), mChatContext, mContext,
                mViewHolder.mReplyMsgName, mViewHolder.mReplyAudioTimeLength, mViewHolder.mReplyMsgContainer, mMsg, mViewHolder.mContainer);
    }

    @Override
    protected RightAudioMsgReplyViewHolder newViewHolder(View baseLayout, View itemView) {
        return new RightAudioMsgReplyViewHolder(baseLayout,itemView);
    }

    static class RightAudioMsgReplyViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView;
        TextView mMsgReadNumbers;
        ImageView mEmergencyIcon;
        ImageView mReadStatusIcon;
        TextView mReplyMsgName;
        TextView mReplyAudioTimeLength;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;

        RightAudioMsgReplyViewHolder(View baseLayout, View itemView) {
            // The base holder is given the inner detail container, not the whole item view, while
            // the fields below are looked up across the full item view.
            super(baseLayout, itemView.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = (TextView) itemView.findViewById(R.id.chat_item_detail_content);
            mMsgReadNumbers = (TextView) itemView.findViewById(R.id.chat_item_detail_read_count);
            mEmergencyIcon = (ImageView) itemView.findViewById(R.id.chat_msg_emergency);
            mReadStatusIcon = (ImageView) itemView.findViewById(R.id.chat_msg_read_status);
            mReplyMsgName = (TextView) itemView.findViewById(R.id.chatui_right_text_msg_reply_from_name);
            mReplyAudioTimeLength = (TextView) itemView.findViewById(R.id.chatui_audio_msg_time_length);
            mReplyMsgContainer = (LinearLayout) itemView.findViewById(R.id.chatui_reply_msg_container);
            // Same view as the one passed to the base constructor, kept so setReplyContent can
            // receive it.
            mContainer = (LinearLayout) itemView.findViewById(R.id.chat_item_detail_container);
        }
    }
}
