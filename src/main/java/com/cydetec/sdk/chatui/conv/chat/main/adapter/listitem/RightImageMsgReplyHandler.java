/*
 * Binds a sent message that replies to an image message. After the base bind it fills the message
 * text with its read count and its emergency and read-status icons, then fills the quoted-reply
 * area from the message attributes, showing the quoted image in an image view. It follows the
 * voice reply handler except for that content view.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RightImageMsgReplyHandler extends BaseRightMsgHandler<RightImageMsgReplyHandler.RightImageMsgReplyViewHolder> {

    public RightImageMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image_reply_right);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForRightMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.mMsgReadNumbers, mViewHolder.mEmergencyIcon, mViewHolder.mReadStatusIcon);
        // The reply preview gets the sender-name view, the image view for the quoted content, the
        // reply container and the outer detail container; the text call above has already filled
        // the message body.
        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(), mChatContext, mContext,
                mViewHolder.mReplyMsgName, mViewHolder.mReplyMsgContent, mViewHolder.mReplyMsgContainer, mMsg, mViewHolder.mContainer);
    }

    @Override
    protected RightImageMsgReplyViewHolder newViewHolder(View baseLayout, View itemView) {
        return new RightImageMsgReplyViewHolder(baseLayout,itemView);
    }

    static class RightImageMsgReplyViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView;
        TextView mMsgReadNumbers;
        ImageView mEmergencyIcon;
        ImageView mReadStatusIcon;
        TextView mReplyMsgName;
        ImageView mReplyMsgContent;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;

        RightImageMsgReplyViewHolder(View baseLayout, View itemView) {
            // The base holder receives the inner detail container rather than the whole item view,
            // while the fields below are searched across the full item view.
            super(baseLayout, itemView.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = (TextView) itemView.findViewById(R.id.chat_item_detail_content);
            mMsgReadNumbers = (TextView) itemView.findViewById(R.id.chat_item_detail_read_count);
            mEmergencyIcon = (ImageView) itemView.findViewById(R.id.chat_msg_emergency);
            mReadStatusIcon = (ImageView) itemView.findViewById(R.id.chat_msg_read_status);
            mReplyMsgName = (TextView) itemView.findViewById(R.id.chatui_right_text_msg_reply_from_name);
            mReplyMsgContent = (ImageView) itemView.findViewById(R.id.chatui_right_text_msg_reply_from_content);
            mReplyMsgContainer = (LinearLayout) itemView.findViewById(R.id.chatui_reply_msg_container);
            // Same view as the one given to the base constructor, kept so setReplyContent can
            // receive it.
            mContainer = (LinearLayout) itemView.findViewById(R.id.chat_item_detail_container);
        }
    }
}
