/*
 * Draws a plain text message sent by the current user. bindView fills the text, read count and
 * status icons, then lets TextMsgHelper.checkReplyState examine the message attributes with the
 * chat adapter at hand. The view holder and its constructor are package-visible, so
 * RightRichTextMsgHandler reuses them with the same layout.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RightTextMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {
    public RightTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected void bindView() {
        super.bindView();

        TextMsgHelper.setTextContentForRightMsg(mActivityContext, mChatContext, mContext, mMsg, mMsgType, mIsMe,
                mViewHolder.mMsgTextView, mViewHolder.mMsgReadNumbers,
                mViewHolder.mEmergencyIcon, mViewHolder.mReadStatusIcon);

        TextMsgHelper.checkReplyState(mMsg, mMsg.getMsgAttr(), mChatAdapter);
    }

    @Override
    public RightTextMsgViewHolder newViewHolder(View rootView, View itemView) {
        return new RightTextMsgViewHolder(rootView, itemView);
    }

    static class RightTextMsgViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView;
        TextView mMsgReadNumbers;
        ImageView mEmergencyIcon;
        ImageView mReadStatusIcon;

        RightTextMsgViewHolder(View rootView, View itemView) {
            // The content text view itself goes to the base holder, whereas the reply handlers
            // pass chat_item_detail_container. So the base holder gets the text view here, not a
            // container.
            super(rootView, itemView.findViewById(R.id.chat_item_detail_content));
            mMsgTextView = itemView.findViewById(R.id.chat_item_detail_content);
            mMsgReadNumbers = itemView.findViewById(R.id.chat_item_detail_read_count);
            mEmergencyIcon = itemView.findViewById(R.id.chat_msg_emergency);
            mReadStatusIcon = itemView.findViewById(R.id.chat_msg_read_status);
        }
    }
}
