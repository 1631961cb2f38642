/*
 * Online variant of the rushi card. It keeps the rushi layout and holder but replaces setupView.
 * The card is filled through SecondHandHouseMsgHelper.setupDaikanView, and the divider, enter text
 * and label that the parent hides are shown. These are filled from the card or from default
 * strings, and receiverPrompt, when present, is rendered as rich text in the card tail.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RichTextHelper;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

public class LeftSecondHandHouseOnlineDaikanMsgHandler extends LeftSecondHandHouseRushiMsgHandler {

    public LeftSecondHandHouseOnlineDaikanMsgHandler(MsgHandlerParam param) {
        super(param);
    }

    @Override
    protected void setupView() {
        SecondHandHouseCardBean secondHandHouseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupDaikanView(mActivityContext, mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, secondHandHouseCardBean);
        // These three views are shown even when the card could not be read.
        mViewHolder.mDetailHolder.mDividerView.setVisibility(View.VISIBLE);
        mViewHolder.mDetailHolder.mEnterDaikanTextView.setVisibility(View.VISIBLE);
        mViewHolder.mDetailHolder.mRushiLabelTextView.setVisibility(View.VISIBLE);

        // When there is no card, the label texts and the card tail are left as they are.
        if (secondHandHouseCardBean != null) {
            // An empty brandLabel falls back to the default online label. An empty guidance falls
            // back to the default enter text in the same way.
            if (TextUtils.isEmpty(secondHandHouseCardBean.brandLabel)) {
                mViewHolder.mDetailHolder.mRushiLabelTextView.setText(R.string.chatui_online_daikan);
            } else {
                mViewHolder.mDetailHolder.mRushiLabelTextView.setText(secondHandHouseCardBean.brandLabel);
            }
            if (TextUtils.isEmpty(secondHandHouseCardBean.guidance)) {
                mViewHolder.mDetailHolder.mEnterDaikanTextView.setText(R.string.chatui_enter_online_daikan);
            } else {
                mViewHolder.mDetailHolder.mEnterDaikanTextView.setText(secondHandHouseCardBean.guidance);
            }
            mViewHolder.mMsgTypeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
            // A non-empty receiverPrompt is rendered as rich text. Otherwise the tail is cleared
            // and hidden, so a reused row does not show an earlier prompt.
            if (!TextUtils.isEmpty(secondHandHouseCardBean.receiverPrompt)) {
                mViewHolder.mCardTailTextView.setVisibility(View.VISIBLE);
                RichTextHelper.setupView(mActivityContext, mContext, mChatContext, secondHandHouseCardBean.receiverPrompt,
                        mViewHolder.mCardTailTextView, mMsg, false);
            } else {
                mViewHolder.mCardTailTextView.setText("");
                mViewHolder.mCardTailTextView.setVisibility(View.GONE);
            }
        }
    }
}
