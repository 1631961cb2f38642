/*
 * Left-side chat item for a second-hand house card. The base class binds the shared left-side
 * parts first. Then setupView reads the card from the message and hands the detail holder and type
 * label to SecondHandHouseMsgHelper.setupView. The second constructor lets subclasses supply
 * another content layout.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftViewHolder;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

public class LeftSecondHandHouseMsgHandler extends BaseLeftMsgHandler<LeftSecondHandHouseMsgHandler.ViewHolder> {

    public LeftSecondHandHouseMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_second_hand_house_left);
    }

    public LeftSecondHandHouseMsgHandler(MsgHandlerParam param, int contentAreaLayoutId) {
        super(param, contentAreaLayoutId);
    }

    @Override
    protected ViewHolder newViewHolder(View root, View contentAreaView) {
        return new ViewHolder(root, contentAreaView);
    }

    /**
     * super.bindView runs first so the shared parts are bound before the card content. Subclasses
     * can override setupView to change only the card part.
     */
    @Override
    protected void bindView() {
        super.bindView();
        setupView();
    }

    protected void setupView() {
        SecondHandHouseCardBean secondHandHouseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupView(mActivityContext, mContext,
                mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, secondHandHouseCardBean, mMsg, mChatContext.getConvBean());
    }

    static class ViewHolder extends BaseLeftViewHolder {

        final SecondHandHouseMsgHelper.ViewHolder mDetailHolder;

        public ViewHolder(View root, View contentAreaView) {
            super(root, contentAreaView);
            // The detail holder looks up its views only inside the content area, not the whole
            // row.
            mDetailHolder = new SecondHandHouseMsgHelper.ViewHolder(contentAreaView);
        }
    }
}
