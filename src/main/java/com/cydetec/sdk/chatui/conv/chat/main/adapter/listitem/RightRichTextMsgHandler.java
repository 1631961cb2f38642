/*
 * Draws a rich-text message sent by the current user. It reuses the plain text layout and the
 * RightTextMsgHandler view holder, and renders the content through RichTextHelper.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

public class RightRichTextMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {
    public RightRichTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected RightTextMsgHandler.RightTextMsgViewHolder newViewHolder(View rootView, View itemView) {
        return new RightTextMsgHandler.RightTextMsgViewHolder(rootView, itemView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The link color is set before RichTextHelper fills the view. This handler passes true as
        // the last argument, where the notice handlers pass false.
        mViewHolder.mMsgTextView.setLinkTextColor(mContext.getResources().getColor(R.color.chatui_chat_link_rich_text_color));
        RichTextHelper.setupView(mActivityContext, mContext, mChatContext, mMsg.getMsgContent(),
                mViewHolder.mMsgTextView, mMsg, true);
    }
}
