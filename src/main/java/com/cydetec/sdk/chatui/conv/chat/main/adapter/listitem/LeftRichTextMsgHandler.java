/*
 * Binds an incoming rich-text message into the plain text layout: it styles links, renders the
 * content through RichTextHelper, then decides whether a read receipt should be checked.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

/**
 * 文本消息左侧item
 */
public class LeftRichTextMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.LeftTextMsgViewHolder> {

    public LeftRichTextMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_text_msg_left);
    }

    @Override
    protected LeftTextMsgHandler.LeftTextMsgViewHolder newViewHolder(View view, View itemView) {
        // This handler uses the same layout as LeftTextMsgHandler, so that handler's view holder
        // is reused unchanged.
        return new LeftTextMsgHandler.LeftTextMsgViewHolder(view, itemView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mViewHolder.mMsgTextView.setLinkTextColor(mContext.getResources().getColor(R.color.chatui_chat_link_rich_text_color));

        RichTextHelper.setupView(mActivityContext, mContext, mChatContext, mMsg.getMsgContent(), mViewHolder.mMsgTextView, mMsg, true);

        // The receipt view is hidden first so a recycled row never keeps an old receipt icon; only
        // the read-state check below is given this view.
        mViewHolder.receiptView.setVisibility(View.GONE);
        String msgAttr = mMsg.getMsgAttr();
        if (!TextUtils.isEmpty(msgAttr)) {
            MsgAttrBean msgAttrBean = JsonUtil.fromJson(msgAttr, MsgAttrBean.class);
            // Receipt tracking needs a parsed attribute with receipt set and a message not yet
            // past its receipt window; an empty or unparsable attribute skips the check.
            if (msgAttrBean != null && msgAttrBean.receipt && !mMsg.isReceiptOverTime()) {
                mChatContext.getTrackMessageHelper().checkReadState(mChatContext.getConvBean(), mMsg, mViewHolder.receiptView);
            }
        }
    }
}
