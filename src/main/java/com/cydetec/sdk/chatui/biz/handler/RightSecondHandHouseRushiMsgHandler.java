/*
 * Fills rushi house cards in a right-side bubble. The handler inflates the rushi layout and wraps
 * it in RushiViewHolder, which adds a logo, label, divider and entry view to the base card views.
 * On each bind the base class binds first, then setupView fills the card through the shared helper
 * and hides the extra rows. The online-viewing subclass overrides setupView to show those rows
 * instead.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseRightMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseRightViewHolder;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

public class RightSecondHandHouseRushiMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseRushiMsgHandler.ViewHolder> {

    public RightSecondHandHouseRushiMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_second_hand_house_rushi_right);
    }

    @Override
    protected ViewHolder newViewHolder(View itemView, View detailView) {
        return new ViewHolder(itemView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setupView();
    }

    protected void setupView() {
        SecondHandHouseCardBean houseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        // RushiViewHolder extends the helper's ViewHolder, so it can be passed here directly.
        SecondHandHouseMsgHelper.setupView(mActivityContext, mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, houseCardBean, mMsg, mChatContext.getConvBean());
        // These rows are hidden on every bind because this plain variant shows none of the extras
        // that the online-viewing subclass turns on.
        mViewHolder.mDetailHolder.mDividerView.setVisibility(View.GONE);
        mViewHolder.mDetailHolder.mEnterDaikanTextView.setVisibility(View.GONE);
        mViewHolder.mDetailHolder.mRushiLabelTextView.setVisibility(View.GONE);

        // The helper leaves the type label visible only for a non-null bean. With a null bean the
        // label stays hidden and its text is not touched.
        if (mViewHolder.mMsgTypeTextView.getVisibility() == View.VISIBLE) {
            mViewHolder.mMsgTypeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
        }
    }

    static class ViewHolder extends BaseRightViewHolder {
        /**
         * Holds the rushi-specific detail views alongside the base card views.
         */
        final SecondHandHouseMsgHelper.RushiViewHolder mDetailHolder;

        public ViewHolder(View itemView, View detailView) {
            super(itemView, detailView);
            mDetailHolder = new SecondHandHouseMsgHelper.RushiViewHolder(detailView);
        }
    }
}
