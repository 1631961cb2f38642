/*
 * Draws a text message sent by the current user that quotes an earlier message. bindView runs the
 * base binding, then fills the body, read count, emergency icon and read-status icon. It then
 * passes the quoted sender name, quoted content, reply container and outer container to
 * TextMsgHelper.setReplyContent. The nested holder looks up each view by id once, from the reply
 * layout.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RightTextMsgReplyHandler extends BaseRightMsgHandler<RightTextMsgReplyHandler.RightTextMsgReplyViewHolder> {
    public RightTextMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_right_reply);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForRightMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.mMsgReadNumbers,
                mViewHolder.mEmergencyIcon, mViewHolder.mReadStatusIcon);
        // setReplyContent takes the chat context before the context, the reverse of
        // setErrorReplyContent. It also receives mContainer, the same view the base holder was
        // given.
        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(), mChatContext, mContext,
                mViewHolder.mReplyMsgName, mViewHolder.mReplyMsgContent, mViewHolder.mReplyMsgContainer,
                mMsg, mViewHolder.mContainer);
    }

    @Override
    protected RightTextMsgReplyViewHolder newViewHolder(View rootView, View itemView) {
        return new RightTextMsgReplyViewHolder(rootView, itemView);
    }

    static class RightTextMsgReplyViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView;
        TextView mMsgReadNumbers;
        ImageView mEmergencyIcon;
        ImageView mReadStatusIcon;

        TextView mReplyMsgName;
        TextView mReplyMsgContent;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;

        RightTextMsgReplyViewHolder(View rootView, View itemView) {
            // The detail container goes to the base holder and is found again below as mContainer,
            // so both refer to the same view.
            super(rootView, itemView.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = itemView.findViewById(R.id.chat_item_detail_content);
            mMsgReadNumbers = itemView.findViewById(R.id.chat_item_detail_read_count);
            mEmergencyIcon = itemView.findViewById(R.id.chat_msg_emergency);
            mReadStatusIcon = itemView.findViewById(R.id.chat_msg_read_status);

            mReplyMsgName = itemView.findViewById(R.id.chatui_right_text_msg_reply_from_name);
            mReplyMsgContent = itemView.findViewById(R.id.chatui_right_text_msg_reply_from_content);
            mReplyMsgContainer = itemView.findViewById(R.id.chatui_reply_msg_container);
            mContainer = itemView.findViewById(R.id.chat_item_detail_container);
        }
    }
}
