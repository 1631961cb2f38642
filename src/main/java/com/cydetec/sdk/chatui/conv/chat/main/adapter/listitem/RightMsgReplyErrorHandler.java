/*
 * Draws a message sent by the current user that replies to another message, using the reply-error
 * layout. bindView first runs the base binding. It then fills the body text, read count, emergency
 * icon and read-status icon. Last, it hands the error text view and the reply containers to
 * TextMsgHelper.setErrorReplyContent. The nested holder looks up each view by id once, when it is
 * built.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RightMsgReplyErrorHandler extends BaseRightMsgHandler<RightMsgReplyErrorHandler.RightMsgReplyErrorViewHolder> {
    public RightMsgReplyErrorHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_reply_error_right);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForRightMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.mMsgReadNumbers,
                mViewHolder.mEmergencyIcon, mViewHolder.mReadStatusIcon);
        // The context arguments come in a different order here (context, then chat context) than
        // in setTextContentForRightMsg above, so keep each call's order when editing.
        TextMsgHelper.setErrorReplyContent(mActivityContext, mMsg.getMsgAttr(), mContext, mChatContext,
                mViewHolder.mErrorMsgTextView, mViewHolder.mReplyMsgContainer, mMsg, mViewHolder.mContainer);
    }

    @Override
    protected RightMsgReplyErrorViewHolder newViewHolder(View rootView, View itemView) {
        return new RightMsgReplyErrorViewHolder(rootView, itemView);
    }

    static class RightMsgReplyErrorViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView;
        TextView mMsgReadNumbers;
        ImageView mEmergencyIcon;
        ImageView mReadStatusIcon;

        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;
        TextView mErrorMsgTextView;

        RightMsgReplyErrorViewHolder(View rootView, View itemView) {
            // The detail container goes to the base holder and is found again below as mContainer,
            // so both refer to the same view.
            super(rootView, itemView.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = itemView.findViewById(R.id.chat_item_detail_content);
            mMsgReadNumbers = itemView.findViewById(R.id.chat_item_detail_read_count);
            mEmergencyIcon = itemView.findViewById(R.id.chat_msg_emergency);
            mReadStatusIcon = itemView.findViewById(R.id.chat_msg_read_status);

            mReplyMsgContainer = itemView.findViewById(R.id.chatui_reply_msg_container);
            mErrorMsgTextView = itemView.findViewById(R.id.chatui_right_text_msg_reply_content);
            mContainer = itemView.findViewById(R.id.chat_item_detail_container);
        }
    }
}
