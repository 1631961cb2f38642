/*
 * Renders a universal card made of an image, a trimmed title, an optional content line and an
 * optional single action button, plus a separate card label. bindDetailView picks where the card
 * bean comes from by message type. The static path parses it from the message content. The dynamic
 * path gets it from UniversalCardMsgHelper along with a callback that updates the list item and
 * messages. Both paths meet in setupCardFiveView, which parses the bean's uiModel into
 * CardModeFive and fills the holder. A button click hands its action to SchemeUtil and sends a
 * statistics event, at most once per second.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModeFive;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardFiveMsgHandler extends BaseCardMsgHandler<UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder> {
    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_five_content;
    }

    @Override
    public UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder newDetailViewHolder(View itemReceiveView) {
        return new UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder(itemReceiveView);
    }

    @Override
    public void bindDetailView(final Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, final UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder messageListViewHolder, final Msg msg, final int position) {
        // Types other than 331 and 330 bind nothing, and so does either path when parsing fails;
        // the holder's views then keep their current contents.
        if (msg.getMsgType() == 331) {
            // 静态卡片
            bindStaticCardFiveView(context, messageListViewHolder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            // A new callback is made on each bind and captures this msg and chatAdapter, so
            // updates it forwards target the message bound here.
            SchemeUtil.NotifyCallback notifyCallback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };
            // 动态卡片
            bindCardFiveView(context, messageListViewHolder, msg, chatContext.getConvBean(), notifyCallback);
        }

    }

    @Override
    public void setupCardLabel(Context context, ChatContext chatContext, ChatAdapter chatAdapter, TextView tvCardLabel, Msg msg) {
        setupCardFiveLabel(tvCardLabel, msg);

    }

    void bindCardFiveView(final Context context, final UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder messageListViewHolder, final Msg msg, final ConvBean convBean, final SchemeUtil.NotifyCallback notifyCallback) {
        // A null bean from the helper leaves every view in the holder unchanged.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        if (universalCardBean == null) {
            return;
        }
        setupCardFiveView(context, messageListViewHolder, universalCardBean, msg, convBean, notifyCallback);
    }

    void setupCardFiveView(Context context, UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder messageListViewHolder, UniversalCardBean universalCardBean, final Msg msg, final ConvBean convBean, final SchemeUtil.NotifyCallback notifyCallback) {
        // uiModel is a JSON string nested in the bean. If it does not parse, nothing below runs,
        // so the button keeps any listener and visibility set earlier on this holder.
        final CardModeFive cardModeFive = JsonUtil.fromJson(universalCardBean.uiModel, CardModeFive.class);
        if (cardModeFive == null) {
            return;
        }
        // The same placeholder drawable is passed for both placeholder arguments of the loader.
        CydetecImageLoader.loadCenterCrop(context, cardModeFive.imageUrl, UiConstant.getImageDownloadFailPlaceholder(), UiConstant.getImageDownloadFailPlaceholder(), messageListViewHolder.mImageView);
        // Unlike the content line, the title view's visibility is never changed here, so an empty
        // title keeps whatever visibility the layout gives it.
        messageListViewHolder.mTitleTextView.setText(StringUtil.trim(cardModeFive.textTitle));
        // Visibility is judged on the raw string while the text shown is trimmed; for example "  "
        // counts as non-empty, so the view stays visible showing an empty string.
        messageListViewHolder.mContent1TextView.setVisibility(TextUtils.isEmpty(cardModeFive.textContent1) ? View.GONE : View.VISIBLE);
        messageListViewHolder.mContent1TextView.setText(StringUtil.trim(cardModeFive.textContent1));
        if (cardModeFive.button != null && !TextUtils.isEmpty(cardModeFive.button.text)) {
            messageListViewHolder.mBtnFunction.setVisibility(View.VISIBLE);
            messageListViewHolder.mBtnFunction.setText(StringUtil.trim(cardModeFive.button.text));
            // The colour string must be in a form Color.parseColor accepts, such as "#FF3300". With
            // no colour given, or one that does not parse, the layout's text colour is used.
            messageListViewHolder.mBtnFunction.setTextColor(messageListViewHolder.mBtnDefaultTextColors);
            // This runs after the reset to the holder's saved layout colours, so a card without
            // its own colour does not keep a colour applied for an earlier card on this holder.
            UniversalCardMsgHelper.setupTextColor(messageListViewHolder.mBtnFunction, StringUtil.trim(cardModeFive.button.textColor));
            messageListViewHolder.mBtnFunction.setOnClickListener(new View.OnClickListener() {
                // Time of the last handled click, held per listener. Because a new listener is
                // made on every bind, the throttle restarts after each rebind; starting at 0 lets
                // the first click through.
                private long startTime = 0;

                @Override
                public void onClick(View v) {
                    // With no action the click does nothing: no navigation, no statistics event,
                    // and the throttle time stays as it was.
                    if (TextUtils.isEmpty(cardModeFive.button.action)) {
                        return;
                    }
                    // Clicks less than 1000 ms after the last handled one are dropped; for
                    // example, after one handled at t=5000, a tap at 5800 is ignored and one at
                    // 6000 goes through.
                    if (System.currentTimeMillis() - startTime < 1000) {
                        return;
                    }
                    // The inner callback forwards only non-null beans. On the static path
                    // notifyCallback is null, so updates produced by the action stop here.
                    SchemeUtil.handUrlSchemeClick(mActivityContext, context, msg, cardModeFive.button.action, new SchemeUtil.NotifyCallback<UniversalCardBean>() {

                        @Override
                        public void notifyUpdate(UniversalCardBean universalCardBean) {
                            if (universalCardBean == null) {
                                return;
                            }
                            if (notifyCallback != null) {
                                notifyCallback.notifyUpdate(universalCardBean);
                            }
                        }
                    });
                    // The event carries the untrimmed button text and action, not the trimmed text
                    // shown on the button.
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(msg, convBean, cardModeFive.button.text, cardModeFive.button.action);
                    startTime = System.currentTimeMillis();
                }
            });

        } else {
            // The button is hidden, but any click listener set on it by an earlier bind stays
            // attached.
            messageListViewHolder.mBtnFunction.setVisibility(View.GONE);
        }
    }



    void bindStaticCardFiveView(Context context, UniversalCardFiveMsgHandler.UniversalCardFiveViewHolder originHolder, Msg msg, ConvBean convBean) {
        // The static path reads the bean straight from the message content and passes a null
        // callback into setupCardFiveView.
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardFiveView(context, originHolder, universalCardBean, msg, convBean, null);
    }


    /**
     * For dynamic cards the label is unwrapped through three JSON layers: message content, then
     * cardData, then uiModel. For static cards the message content is the card bean itself. If any
     * layer fails to parse, the label view keeps its previous state.
     */
    void setupCardFiveLabel(TextView tvCardLabel, Msg msg) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (universalCardBean == null) {
            return;
        }
        CardModeFive cardModeFive = JsonUtil.fromJson(universalCardBean.uiModel, CardModeFive.class);
        if (cardModeFive == null) {
            return;
        }
        // Same rule as the content line: visibility comes from the untrimmed label, while the text
        // shown is trimmed.
        tvCardLabel.setVisibility(TextUtils.isEmpty(cardModeFive.label) ? View.GONE : View.VISIBLE);
        tvCardLabel.setText(StringUtil.trim(cardModeFive.label));
    }


    static class UniversalCardFiveViewHolder {
        final ImageView mImageView;
        final TextView mTitleTextView;
        final TextView mContent1TextView;
        final TextView mBtnFunction;
        final ColorStateList mBtnDefaultTextColors;

        public UniversalCardFiveViewHolder(View itemView) {
            mImageView = ViewHelper.findView(itemView, R.id.iv_image);
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_title);
            mContent1TextView = ViewHelper.findView(itemView, R.id.tv_content_1);
            mBtnFunction = ViewHelper.findView(itemView, R.id.btn_function);
            // Captured before any card colour is applied, so it holds the layout's own button
            // colours and serves as the reset value in setupCardFiveView.
            mBtnDefaultTextColors = mBtnFunction.getTextColors();
        }
    }

}
