/*
 * Renders a house card message in a right-side chat bubble. The handler inflates its default card
 * layout or one the caller passes, and wraps the detail view in the shared helper's ViewHolder. On
 * each bind the base class binds first, then setupView parses the card bean from the message and
 * hands it to SecondHandHouseMsgHelper.setupView.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseRightMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseRightViewHolder;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

public class RightSecondHandHouseMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseMsgHandler.ViewHolder> {

    public RightSecondHandHouseMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_second_hand_house_right);
    }

    /**
     * The helper's ViewHolder looks up its views by id inside the detail view, so a layout passed
     * here is expected to hold those same ids.
     */
    public RightSecondHandHouseMsgHandler(MsgHandlerParam param, int layoutResId) {
        super(param, layoutResId);
    }

    @Override
    protected RightSecondHandHouseMsgHandler.ViewHolder newViewHolder(View itemView, View detailView) {
        return new RightSecondHandHouseMsgHandler.ViewHolder(itemView, detailView);
    }

    @Override
    protected void bindView() {
        // The base bind runs first, so the card texts and the type label written by setupView come
        // after it.
        super.bindView();
        setupView();
    }

    /**
     * Kept separate and protected so a subclass can change how the card is filled without changing
     * the bind order.
     */
    protected void setupView() {
        SecondHandHouseCardBean houseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        // A null bean blanks the card, shows the default image and hides the type label; otherwise
        // the label reads second-hand for houseType 1 and rent for any other value.
        SecondHandHouseMsgHelper.setupView(mActivityContext, mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, houseCardBean, mMsg, mChatContext.getConvBean());
    }

    static class ViewHolder extends BaseRightViewHolder {
        final SecondHandHouseMsgHelper.ViewHolder mDetailHolder;

        public ViewHolder(View itemView, View detailView) {
            super(itemView, detailView);
            mDetailHolder = new SecondHandHouseMsgHelper.ViewHolder(detailView);
        }
    }
}
