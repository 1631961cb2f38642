/*
 * Binds a card showing an image, a title, up to two content lines, up to two action buttons, a
 * label and a subscript, all read from a CardModelTwo parsed from the card's uiModel. Type 331
 * messages are read through UniversalCardMsgHelper.getCardBean with no update callback. Type 330
 * messages go through getUniversalCardBean with a callback that refreshes the item and messages
 * when the card changes. The detail body, the label and the subscript are bound by separate
 * overrides, and each re-parses the card and model on its own. If either is null, that part
 * returns early and leaves its views as they were.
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
import com.cydetec.sdk.chatui.conv.bean.CardModelTwo;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.AspectRatioImageView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardTwoMsgHandler extends BaseCardMsgHandler<UniversalCardTwoMsgHandler.UniversalCardTwoViewHolder> {

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_two_content;
    }

    @Override
    public UniversalCardTwoViewHolder newDetailViewHolder(View itemView) {
        return new UniversalCardTwoViewHolder(itemView);
    }

    @Override
    public void bindDetailView(final Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, final UniversalCardTwoViewHolder holder, final Msg msg, int position) {
        // Message types other than 331 and 330 leave the detail views untouched.
        if (msg.getMsgType() == 331) {
            bindStaticCardTwoView(context, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            bindCardTwoView(context, holder, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                @Override
                public void notifyUpdate(UniversalCardBean cardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(cardBean, msg, chatAdapter);
                }
            });
        }
    }

    @Override
    public void setupCardLabel(Context context, ChatContext chatContext, ChatAdapter chatAdapter, TextView mTvLabel, Msg msg) {
        // Context, chat context and adapter are not needed for the label; only the message is
        // read.
        setupCardTwoLabel(mTvLabel, msg);
    }

    @Override
    protected void setupCardSubscript(Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, TextView mTvSubscript, final Msg msg, final int position) {
        // The colour is set before any parsing, so it applies even when the card cannot be read
        // and the early returns leave the rest of the subscript as it was.
        mTvSubscript.setTextColor(context.getResources().getColor(UiConstant.getMainColor()));
        // Button and subscript taps that change the card report through this callback, which
        // refreshes the item and messages.
        setUpCardTwosubScript(context, mTvSubscript, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean cardBean) {
                UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(cardBean, msg, chatAdapter);
            }
        });
    }

    void bindCardTwoView(Context context, UniversalCardTwoViewHolder holder, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        // On a null card the method returns before touching any detail view.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (universalCardBean == null) {
            return;
        }
        setupCardTwoView(context, holder, universalCardBean, msg, convBean, callback);
    }

    void bindStaticCardTwoView(Context context, UniversalCardTwoViewHolder holder, Msg msg, ConvBean convBean) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (universalCardBean == null) {
            return;
        }
        // No callback is passed, so the static card's buttons are set up without an update path.
        setupCardTwoView(context, holder, universalCardBean, msg, convBean, null);
    }

    void setupCardTwoView(Context context, UniversalCardTwoViewHolder holder, UniversalCardBean universalCardBean, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        CardModelTwo cardModelTwo = JsonUtil.fromJson(universalCardBean.uiModel, CardModelTwo.class);
        if (cardModelTwo == null) {
            return;
        }
        // The fail placeholder is passed for both placeholder arguments of loadCenterCrop.
        CydetecImageLoader.loadCenterCrop(context,
                cardModelTwo.imageUrl,
                UiConstant.getImageDownloadFailPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(),
                holder.mImageView);
        // A zero, negative or missing ratio falls back to 2. For example, aspectRatio 0 gives 2f,
        // while 1.5 is used as given.
        if (cardModelTwo.aspectRatio > 0) {
            holder.mImageView.setAspectRatio(cardModelTwo.aspectRatio);
        } else {
            holder.mImageView.setAspectRatio(2f);
        }
        // The title is always set, trimmed, and is never hidden, unlike the two content lines.
        holder.mTitleTextView.setText(StringUtil.trim(cardModelTwo.textTitle));

        // Each content line is hidden when empty and made visible otherwise, which restores
        // visibility on a reused holder.
        if (TextUtils.isEmpty(cardModelTwo.textContent1)) {
            holder.mContent1TextView.setVisibility(View.GONE);
        } else {
            holder.mContent1TextView.setVisibility(View.VISIBLE);
            holder.mContent1TextView.setText(StringUtil.trim(cardModelTwo.textContent1));
        }

        if (TextUtils.isEmpty(cardModelTwo.textContent2)) {
            holder.mContent2TextView.setVisibility(View.GONE);
        } else {
            holder.mContent2TextView.setVisibility(View.VISIBLE);
            holder.mContent2TextView.setText(StringUtil.trim(cardModelTwo.textContent2));
        }

        // Only the first two buttons are bound. With three buttons, index 2 is ignored; with one
        // button, the second view is hidden. Both go through initCardButton with the inherited
        // mActivityContext and the same callback.
        if (CollectionUtil.isEmpty(cardModelTwo.buttons)) {
            holder.mButtonContainerLl.setVisibility(View.GONE);
        } else {
            holder.mButtonContainerLl.setVisibility(View.VISIBLE);
            holder.mActionBtn1.setVisibility(View.VISIBLE);
            CardButtonBean buttonBean1 = cardModelTwo.buttons.get(0);
            UniversalCardMsgHelper.initCardButton(mActivityContext, context, buttonBean1, holder.mActionBtn1, msg, convBean, callback);
            if (cardModelTwo.buttons.size() > 1) {
                holder.mActionBtn2.setVisibility(View.VISIBLE);
                CardButtonBean buttonBean2 = cardModelTwo.buttons.get(1);
                UniversalCardMsgHelper.initCardButton(mActivityContext, context, buttonBean2, holder.mActionBtn2, msg, convBean, callback);
            } else {
                holder.mActionBtn2.setVisibility(View.GONE);
            }
        }
    }

    void setupCardTwoLabel(TextView mTvLabel, Msg msg) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (universalCardBean == null) {
            return;
        }
        CardModelTwo cardModelTwo = JsonUtil.fromJson(universalCardBean.uiModel, CardModelTwo.class);
        if (cardModelTwo == null) {
            return;
        }
        // The label is hidden when empty, but its trimmed text is still set so old text does not
        // remain.
        mTvLabel.setVisibility(TextUtils.isEmpty(cardModelTwo.label) ? View.GONE : View.VISIBLE);
        mTvLabel.setText(StringUtil.trim(cardModelTwo.label));
    }

    void setUpCardTwosubScript(Context context, TextView mTvSubscript, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (universalCardBean == null) {
            return;
        }
        CardModelTwo cardModelTwo = JsonUtil.fromJson(universalCardBean.uiModel, CardModelTwo.class);
        if (cardModelTwo == null) {
            return;
        }
        // The subscript is set up through initCardButton like the detail buttons, so it takes the
        // same callback; a null subScript hides the view.
        if (cardModelTwo.subScript == null) {
            mTvSubscript.setVisibility(View.GONE);
        } else {
            mTvSubscript.setVisibility(View.VISIBLE);
            UniversalCardMsgHelper.initCardButton(mActivityContext, context, cardModelTwo.subScript, mTvSubscript, msg, convBean, callback);
        }
    }

    /**
     * Holds the detail views, looked up once from the inflated item.
     */
    static class UniversalCardTwoViewHolder {
        final AspectRatioImageView mImageView;

        final TextView mTitleTextView;

        final TextView mContent1TextView;

        final TextView mContent2TextView;

        final LinearLayout mButtonContainerLl;

        final TextView mActionBtn1;

        final TextView mActionBtn2;

        public UniversalCardTwoViewHolder(View itemView) {
            mImageView = (AspectRatioImageView) ViewHelper.findView(itemView, R.id.iv_image);
            mTitleTextView = (TextView) ViewHelper.findView(itemView, R.id.tv_title);
            mContent1TextView = (TextView) ViewHelper.findView(itemView, R.id.tv_content_1);
            mContent2TextView = (TextView) ViewHelper.findView(itemView, R.id.tv_content_2);
            mButtonContainerLl = (LinearLayout) ViewHelper.findView(itemView, R.id.ll_button_container);
            mActionBtn1 = (TextView) ViewHelper.findView(itemView, R.id.tv_action_1);
            mActionBtn2 = (TextView) ViewHelper.findView(itemView, R.id.tv_action_2);
        }
    }
}
