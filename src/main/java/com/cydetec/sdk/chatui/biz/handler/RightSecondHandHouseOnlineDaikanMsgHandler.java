/*
 * Fills online-viewing ("daikan") house cards, reusing the rushi handler's layout, holder and bind
 * order. Only setupView is replaced: the shared helper fills the base card, then the divider,
 * entry text and label row are shown. The label and entry text use the bean's own strings when
 * present and fall back to fixed resources when they are empty. For a non-null bean the type label
 * is set to the rushi text, and for the sender a rich-text tail prompt may be added below the
 * card.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RichTextHelper;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

public class RightSecondHandHouseOnlineDaikanMsgHandler extends RightSecondHandHouseRushiMsgHandler {
    public RightSecondHandHouseOnlineDaikanMsgHandler(MsgHandlerParam param) {
        super(param);
    }

    @Override
    protected void setupView() {
        SecondHandHouseCardBean houseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupView(mActivityContext, mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, houseCardBean, mMsg, mChatContext.getConvBean());
        // Unlike the parent, which hides these rows, this variant turns them on before looking at
        // the bean.
        mViewHolder.mDetailHolder.mDividerView.setVisibility(View.VISIBLE);
        mViewHolder.mDetailHolder.mEnterDaikanTextView.setVisibility(View.VISIBLE);

        mViewHolder.mDetailHolder.mRushiLabelTextView.setVisibility(View.VISIBLE);
        if (houseCardBean != null) {
            // A null or empty brandLabel falls back to the default online-viewing label, and a
            // non-empty one is shown as sent.
            if (TextUtils.isEmpty(houseCardBean.brandLabel)) {
                mViewHolder.mDetailHolder.mRushiLabelTextView.setText(R.string.chatui_online_daikan);
            } else {
                mViewHolder.mDetailHolder.mRushiLabelTextView.setText(houseCardBean.brandLabel);
            }
            // The same fallback applies to the entry text: an empty guidance gives the fixed
            // "enter" string.
            if (TextUtils.isEmpty(houseCardBean.guidance)) {
                mViewHolder.mDetailHolder.mEnterDaikanTextView.setText(R.string.chatui_enter_online_daikan);
            } else {
                mViewHolder.mDetailHolder.mEnterDaikanTextView.setText(houseCardBean.guidance);
            }
            // This runs only for a non-null bean, where the helper has already made the type label
            // visible. It replaces the helper's second-hand or rent text with the rushi text.
            mViewHolder.mMsgTypeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);

            // The tail prompt is shown only when all three checks pass: the blocked prompt is
            // gone, the message is the current user's, and senderPrompt has text. If any check
            // fails, the tail view is left as it is.
            if (mViewHolder.mBlockedPromptTextView.getVisibility() == View.GONE && mIsMe && !TextUtils.isEmpty(houseCardBean.senderPrompt)) {
                mViewHolder.mCardTailTextView.setVisibility(View.VISIBLE);
                RichTextHelper.setupView(mActivityContext, mContext, mChatContext, houseCardBean.senderPrompt, mViewHolder.mCardTailTextView, mMsg, false);
            }
        }
    }
}
