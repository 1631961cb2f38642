/*
 * Renders a prompt item whose content is JSON for a MsgBodyTransferBean. From the body list it
 * picks the first text body (msgType -1) and the first card body (msgType 1). It shows the text
 * and a card parsed as SecondHandHouseCardBean, plus a send button. Tapping send reports a click
 * statistic and posts SendSecondConfirmMsgEvent carrying this message on the SDK event bus. The
 * base class builds the holder through initPromptViewHolder from layoutResId, and bindView then
 * fills it. An exposure statistic is sent on each bind with a non-empty body list.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.chat.event.SendSecondConfirmMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BasePromptMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class ConfirmSendMsgFakeMsgHandler extends BasePromptMsgHandler {

    private static final String TAG = "ConfirmSendMsgFakeMsgHandler";

    public ConfirmSendMsgFakeMsgHandler(MsgHandlerParam param) {
        super(param);
    }

    @Override
    public BasePromptViewHolder initPromptViewHolder(View parent) {
        return new ConfirmSendMsgFakeMsgViewHolder(parent);
    }

    @Override
    public int layoutResId() {
        return R.layout.chatui_chat_item_manual_send_msg_notice;
    }

    @Override
    public void bindView() {
        String msgContent = mMsg.getMsgContent();
        MsgBodyTransferBean msgBodyTransferBean = JsonUtil.fromJson(msgContent, MsgBodyTransferBean.class);
        // Content that fails to parse returns before any view is touched.
        if (msgBodyTransferBean == null) {
            return;
        }
        // The cast holds because initPromptViewHolder always creates this holder type.
        final ConfirmSendMsgFakeMsgViewHolder mViewHolder = (ConfirmSendMsgFakeMsgViewHolder) this.mViewHolder;
        // An empty body list skips all binding, including setting the send listener and reporting
        // exposure.
        if (msgBodyTransferBean.msgBodyList.size() > 0) {
            String textMsg = null, cardMsg = null;
            for (MsgBodyTransferBean.MsgBody msgBody : msgBodyTransferBean.msgBodyList) {
                // Text comes from the first -1 body whose content list is non-empty. A -1 body
                // with an empty list leaves textMsg null, so a later one can still fill it. For
                // example, bodies [-1:["hi"], 1:["{card}"], -1:["bye"]] give textMsg "hi" and
                // cardMsg "{card}", and "bye" is ignored.
                if (textMsg == null && msgBody.msgType == -1) {
                    if (msgBody.msgContentList != null && msgBody.msgContentList.size() > 0) {
                        textMsg = msgBody.msgContentList.get(0);
                    }
                    continue;
                }
                // Only the first entry of the first type-1 body with content is used as card JSON.
                if (cardMsg == null && msgBody.msgType == 1 && msgBody.msgContentList != null && msgBody.msgContentList.size() > 0) {
                    cardMsg = msgBody.msgContentList.get(0);
                }
            }
            // A null or empty text hides the text row instead of showing an empty line.
            if (TextUtils.isEmpty(textMsg)) {
                mViewHolder.mTextMsgTextView.setVisibility(View.GONE);
            } else {
                mViewHolder.mTextMsgTextView.setVisibility(View.VISIBLE);
                mViewHolder.mTextMsgTextView.setText(textMsg);
            }
            if (cardMsg == null) {
                mViewHolder.mCardViewLayout.setVisibility(View.GONE);
            } else {
                SecondHandHouseCardBean secondHandHouseCardBean = JsonUtil.fromJson(cardMsg, SecondHandHouseCardBean.class);
                if (secondHandHouseCardBean != null) {
                    // All three rows are shown again first, because the lineText branch may have
                    // hidden the description or price rows on an earlier bind of this view.
                    mViewHolder.mCardViewLayout.setVisibility(View.VISIBLE);
                    mViewHolder.mDescriptionTextView.setVisibility(View.VISIBLE);
                    mViewHolder.mPriceTagTextView.setVisibility(View.VISIBLE);
                    // Without lineText1, the card is built from the house fields through
                    // HouseUtil. With it, lineText1 to lineText3 are shown as given, and an empty
                    // lineText2 or lineText3 hides its row.
                    if (TextUtils.isEmpty(secondHandHouseCardBean.lineText1)) {
                        mViewHolder.mTitleTextView.setText(secondHandHouseCardBean.houseName);
                        String desc = HouseUtil.getSecondHandHouseDescription(mContext, secondHandHouseCardBean);
                        mViewHolder.mDescriptionTextView.setText(desc);
                        String price = HouseUtil.getHousePriceDisplayString(mContext, secondHandHouseCardBean.houseType,
                                secondHandHouseCardBean.price, secondHandHouseCardBean.price_text);
                        mViewHolder.mPriceTagTextView.setText(price);

                    } else {
                        mViewHolder.mTitleTextView.setText(secondHandHouseCardBean.lineText1);
                        if (!TextUtils.isEmpty(secondHandHouseCardBean.lineText2)) {
                            mViewHolder.mDescriptionTextView.setText(secondHandHouseCardBean.lineText2);
                        } else {
                            mViewHolder.mDescriptionTextView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(secondHandHouseCardBean.lineText3)) {
                            mViewHolder.mPriceTagTextView.setText(secondHandHouseCardBean.lineText3);
                        } else {
                            mViewHolder.mPriceTagTextView.setVisibility(View.GONE);
                        }
                    }
                    // The cover is square, with both sides set to the default house image length.
                    int coverWidth = UiConstant.getHouseDefaultImageLong();
                    int coverHeight = coverWidth;
                    CydetecImageLoader.loadCenterCrop(mContext, secondHandHouseCardBean.houseImgUrl, coverWidth, coverHeight, mViewHolder.mHouseImageView);
                } else {
                    // A card that fails to parse hides the card area and logs the raw JSON.
                    mViewHolder.mCardViewLayout.setVisibility(View.GONE);
                    Logg.i(TAG, "parse SecondHandHouseCardBean error : " + cardMsg);
                }
            }
            mViewHolder.mSendTextView.setTextColor(mContext.getResources().getColor(UiConstant.getMainColor()));
            // A final copy is needed because the anonymous listener can only capture final locals.
            final String finalTextMsg = textMsg;
            mViewHolder.mSendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency()
                            .onSecondConfirmFakeMsgClickEvent(mChatContext.getConvBean(), finalTextMsg);
                    // The event carries the whole prompt message. Sending it is left to whoever
                    // subscribes on the event bus.
                    ChatUiSdk.getEventBus().post(new SendSecondConfirmMsgEvent(mMsg));
                }
            });

            // Exposure is reported on every bind, so rebinding the item reports it again.
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onSecondConfirmFakeMsgExposureEvent(mChatContext.getConvBean(), textMsg);
        }
    }

    public static class ConfirmSendMsgFakeMsgViewHolder extends BasePromptMsgHandler.BasePromptViewHolder {

        final ImageView mHouseImageView;
        final TextView mTitleTextView;
        final TextView mDescriptionTextView;
        final TextView mPriceTagTextView;
        final View mDivider;
        final TextView mTextMsgTextView;
        final TextView mSendTextView;
        final LinearLayout mCardViewLayout;

        /**
         * Views are looked up by id inside the inflated prompt layout. The card area, ll_card, is
         * shown or hidden as a whole.
         */
        public ConfirmSendMsgFakeMsgViewHolder(View view) {
            mHouseImageView = ViewHelper.findView(view, R.id.iv_card_cover);
            mTitleTextView = ViewHelper.findView(view, R.id.tv_card_title);
            mDescriptionTextView = ViewHelper.findView(view, R.id.tv_card_description);
            mPriceTagTextView = ViewHelper.findView(view, R.id.tv_card_tag);
            mDivider = ViewHelper.findView(view, R.id.divider);
            mTextMsgTextView = ViewHelper.findView(view, R.id.tv_text_msg);
            mSendTextView = ViewHelper.findView(view, R.id.tv_send);
            mCardViewLayout = ViewHelper.findView(view, R.id.ll_card);
        }
    }
}
