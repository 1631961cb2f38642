/*
 * Shows an automatic reply sent by the current user, reusing the right-side text layout and holder
 * from RightTextMsgHandler.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

public class RightAutoReplyMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {
    public RightAutoReplyMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected RightTextMsgHandler.RightTextMsgViewHolder newViewHolder(View baseLayout, View itemView) {
        return new RightTextMsgHandler.RightTextMsgViewHolder(baseLayout, itemView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        AutoReplyMsgHelper.setupView(mActivityContext, mContext, mChatContext, mMsg, mViewHolder.mMsgTextView, mIsMe);
        // Hidden last, after the base bind and AutoReplyMsgHelper, so the read-count label stays
        // hidden whatever those calls set.
        mViewHolder.mMsgReadNumbers.setVisibility(View.GONE);
    }

}
