/*
 * Binds an incoming reply message whose quoted part is shown in an image view, using the video
 * reply layout. It follows the same steps as the text reply handler: base bind, then body text and
 * receipt, then the quoted name, content and containers through TextMsgHelper.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class LeftVideoMsgReplyHandler extends BaseLeftMsgHandler<LeftVideoMsgReplyHandler.LeftVideoReplyViewHolder> {

    public LeftVideoMsgReplyHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_video_reply_left);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextContentForLeftMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe, mViewHolder.mMsgTextView, mViewHolder.receiptView);
        // This is the same call the text reply handler makes; here the quoted content argument is
        // an ImageView, not a TextView.
        TextMsgHelper.setReplyContent(mActivityContext, mMsg.getMsgAttr(), mChatContext, mContext, mViewHolder.mReplyMsgName, mViewHolder.mReplyMsgContent, mViewHolder.mReplyMsgContainer, mMsg, mViewHolder.mContainer);
    }

    @Override
    protected LeftVideoReplyViewHolder newViewHolder(View view, View itemView) {
        return new LeftVideoReplyViewHolder(view, itemView);
    }

    static class LeftVideoReplyViewHolder extends BaseLeftViewHolder {
        TextView mMsgTextView;
        ImageView receiptView;
        TextView mReplyMsgName;
        /**
         * This view is found by the same id the text reply layout uses for its quoted text, but in
         * this layout it is typed as an image.
         */
        ImageView mReplyMsgContent;
        LinearLayout mReplyMsgContainer;
        LinearLayout mContainer;

        LeftVideoReplyViewHolder(View view, View itemView) {
            // The base holder gets the outer container, which is also kept in mContainer.
            super(view, itemView.findViewById(R.id.chat_item_detail_container));
            mMsgTextView = itemView.findViewById(R.id.chat_item_detail_left_message);
            receiptView = itemView.findViewById(R.id.chat_item_detail_read);
            mReplyMsgName = itemView.findViewById(R.id.chatui_left_text_msg_reply_from_name);
            mReplyMsgContent = itemView.findViewById(R.id.chatui_left_text_msg_reply_from_content);
            mReplyMsgContainer = itemView.findViewById(R.id.chatui_reply_msg_container);
            mContainer = itemView.findViewById(R.id.chat_item_detail_container);
        }
    }
}
