/*
 * Renders a universal card with an optional title, an optional summary and up to two action
 * buttons below a divider. Message type 331 takes the static path, which parses the card bean from
 * the message content. Type 330 takes the dynamic path, which gets the bean from
 * UniversalCardMsgHelper together with a callback that updates the list item and messages. Both
 * paths reach setupCardFourView. It parses uiModel into CardModelFour, fills the text views and
 * hands each shown button to UniversalCardMsgHelper.initCardButton along with the message,
 * conversation and callback.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelFour;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardFourMsgHandler extends BaseCardMsgHandler<UniversalCardFourMsgHandler.UniversalCardFourViewHolder> {
    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_four_content;
    }

    @Override
    public UniversalCardFourMsgHandler.UniversalCardFourViewHolder newDetailViewHolder(View itemReceiveView) {
        return new UniversalCardFourMsgHandler.UniversalCardFourViewHolder(itemReceiveView);
    }

    @Override
    public void bindDetailView(final Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, final UniversalCardFourMsgHandler.UniversalCardFourViewHolder messageListViewHolder, final Msg msg, final int position) {
        // Other message types bind nothing, and the holder keeps its current contents.
        if (msg.getMsgType() == 331) {
            // 静态卡片
            bindStaticCardFourView(context, messageListViewHolder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            // Created on each bind, so it captures the msg and chatAdapter of this bind.
            SchemeUtil.NotifyCallback notifyCallback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };
            // 动态卡片
            bindCardFourView(context, messageListViewHolder, msg, chatContext.getConvBean(), notifyCallback);
        }

    }

    void bindCardFourView(final Context context, final UniversalCardFourMsgHandler.UniversalCardFourViewHolder messageListViewHolder, final Msg msg, final ConvBean convBean, final SchemeUtil.NotifyCallback notifyCallback) {
        // A null bean leaves the holder unchanged.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        if (universalCardBean == null) {
            return;
        }
        setupCardFourView(context, messageListViewHolder, universalCardBean, msg, convBean, notifyCallback);
    }

    void bindStaticCardFourView(Context context, UniversalCardFourMsgHandler.UniversalCardFourViewHolder originHolder, Msg msg, ConvBean convBean) {
        // Static cards pass a null callback, which reaches initCardButton unchanged.
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardFourView(context, originHolder, universalCardBean, msg, convBean, null);
    }


    void setupCardFourView(final Context context, final UniversalCardFourMsgHandler.UniversalCardFourViewHolder messageListViewHolder, UniversalCardBean universalCardBean, final Msg msg, final ConvBean convBean, final SchemeUtil.NotifyCallback notifyCallback) {
        // If uiModel does not parse, nothing is changed, including the divider, container and
        // button visibility.
        CardModelFour cardModelFour = JsonUtil.fromJson(universalCardBean.uiModel, CardModelFour.class);
        if (cardModelFour == null) {
            return;
        }
        // Visibility follows the untrimmed text, while the view shows the trimmed one; a title of
        // only spaces leaves a visible but empty view.
        messageListViewHolder.mTitleTextView.setVisibility(TextUtils.isEmpty(cardModelFour.title) ? View.GONE : View.VISIBLE);
        messageListViewHolder.mTitleTextView.setText(StringUtil.trim(cardModelFour.title));
        messageListViewHolder.mSummaryTextView.setVisibility(TextUtils.isEmpty(cardModelFour.summary) ? View.GONE : View.VISIBLE);
        messageListViewHolder.mSummaryTextView.setText(StringUtil.trim(cardModelFour.summary));
        // When the button list is empty, the divider and the whole container are hidden, so
        // neither button shows.
        if (CollectionUtil.isEmpty(cardModelFour.buttons)) {
            messageListViewHolder.mDividerView.setVisibility(View.GONE);
            messageListViewHolder.mButtonContainerLl.setVisibility(View.GONE);
        } else {
            messageListViewHolder.mDividerView.setVisibility(View.VISIBLE);
            messageListViewHolder.mButtonContainerLl.setVisibility(View.VISIBLE);

            // The first entry is always bound when the list has any. mActionBtn1's own visibility
            // is never set here, so it depends on the layout and on the container.
            CardButtonBean actionButton1 = cardModelFour.buttons.get(0);
            UniversalCardMsgHelper.initCardButton(mActivityContext, context, actionButton1, messageListViewHolder.mActionBtn1, msg, convBean, notifyCallback);

            // Only entries 0 and 1 are used: with three buttons the third is ignored, and with one
            // button the second view is hidden.
            if (cardModelFour.buttons.size() > 1) {

                messageListViewHolder.mActionBtn2.setVisibility(View.VISIBLE);
                CardButtonBean actionButton2 = cardModelFour.buttons.get(1);
                UniversalCardMsgHelper.initCardButton(mActivityContext, context, actionButton2, messageListViewHolder.mActionBtn2, msg, convBean, notifyCallback);
            } else {
                messageListViewHolder.mActionBtn2.setVisibility(View.GONE);
            }
        }
    }





    /**
     * Views are looked up once per inflated row; the divider and container are shown or hidden
     * together with the button list.
     */
    static class UniversalCardFourViewHolder {
        final TextView mTitleTextView;
        final TextView mSummaryTextView;
        final View mDividerView;
        final LinearLayout mButtonContainerLl;
        final TextView mActionBtn1;
        final TextView mActionBtn2;

        public UniversalCardFourViewHolder(View itemView) {
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_title);
            mSummaryTextView = ViewHelper.findView(itemView, R.id.tv_summary);
            mDividerView = ViewHelper.findView(itemView, R.id.divider);
            mButtonContainerLl = ViewHelper.findView(itemView, R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(itemView, R.id.tv_action_1);
            mActionBtn2 = ViewHelper.findView(itemView, R.id.tv_action_2);
        }
    }
}
