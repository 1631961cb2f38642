/*
 * Left-side chat item for a rushi second-hand house card, using its own layout and
 * RushiViewHolder. After the base binds the shared parts, setupView fills the card through
 * SecondHandHouseMsgHelper.setupView. It then hides the divider, enter text and label that only
 * the online subclass uses, and relabels the type text.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftViewHolder;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

public class LeftSecondHandHouseRushiMsgHandler extends BaseLeftMsgHandler<LeftSecondHandHouseRushiMsgHandler.ViewHolder> {

    public LeftSecondHandHouseRushiMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_second_hand_house_rushi_left);
    }

    @Override
    protected ViewHolder newViewHolder(View root, View contentAreaView) {
        return new ViewHolder(root, contentAreaView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setupView();
    }

    protected void setupView() {
        SecondHandHouseCardBean secondHandHouseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupView(mActivityContext, mContext,
                mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, secondHandHouseCardBean, mMsg,
                mChatContext.getConvBean());
        // These views exist in the shared rushi layout but belong to the online variant, so plain
        // rushi cards hide them.
        mViewHolder.mDetailHolder.mDividerView.setVisibility(View.GONE);
        mViewHolder.mDetailHolder.mEnterDaikanTextView.setVisibility(View.GONE);
        mViewHolder.mDetailHolder.mRushiLabelTextView.setVisibility(View.GONE);
        // The type text is relabelled only when the helper left it visible, so a label the helper
        // hid stays hidden.
        if (mViewHolder.mMsgTypeTextView.getVisibility() == View.VISIBLE) {
            mViewHolder.mMsgTypeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
        }
    }

    static class ViewHolder extends BaseLeftViewHolder {

        final SecondHandHouseMsgHelper.RushiViewHolder mDetailHolder;

        public ViewHolder(View root, View contentAreaView) {
            super(root, contentAreaView);
            // RushiViewHolder looks up its views, including the divider, enter text and label,
            // inside the content area only.
            mDetailHolder = new SecondHandHouseMsgHelper.RushiViewHolder(contentAreaView);
        }
    }
}
