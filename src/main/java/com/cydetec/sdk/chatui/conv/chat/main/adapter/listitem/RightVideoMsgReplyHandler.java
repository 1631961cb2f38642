/*
 * Draws a message sent by the current user whose quoted part is shown in an image view, using the
 * video reply layout. Binding follows the same two steps as the text reply handler. The body text,
 * read count and icons are filled first, then TextMsgHelper.setReplyContent fills the quoted part.
 * The holder differs only in typing the quoted content as an ImageView.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RightVideoMsgReplyHandler extends BaseRightMsgHandler<RightVideoMsgReplyHandler.RightVideoMsgReplyViewHolder> {

    public RightVideoMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_video_reply_right);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForRightMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.mMsgReadNumbers,
                mViewHolder.mEmergencyIcon, mViewHolder.mReadStatusIcon);

        // mReplyMsgContent is an ImageView here, while RightTextMsgReplyHandler passes a TextView
        // in the same position. So setReplyContent accepts either type.
        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(), mChatContext, mContext,
                mViewHolder.mReplyMsgName, mViewHolder.mReplyMsgContent, mViewHolder.mReplyMsgContainer,
                mMsg, mViewHolder.mContainer);
    }

    @Override
    protected RightVideoMsgReplyViewHolder newViewHolder(View rootView, View itemView) {
        return new RightVideoMsgReplyViewHolder(rootView, itemView);
    }

    static class RightVideoMsgReplyViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView;
        TextView mMsgReadNumbers;
        ImageView mEmergencyIcon;
        ImageView mReadStatusIcon;

        TextView mReplyMsgName;
        /**
         * This uses the same id as the quoted text in the text reply layout, but here it is typed
         * as ImageView to match this layout.
         */
        ImageView mReplyMsgContent;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;

        RightVideoMsgReplyViewHolder(View rootView, View itemView) {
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
