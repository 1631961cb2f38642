/*
 * Binds a chat card that adds a summary block and a fold toggle to the card layout drawn by the
 * parent handler. For type 331 the message content itself is parsed as the card. For type 330 the
 * card comes from UniversalCardMsgHelper together with a callback that refreshes the item and
 * messages when the card changes. Both paths meet in initTwelveCardDetail, which runs the parent
 * binding first and then either hides the extra views or fills them from the parsed
 * CardModelTwelve. The fold state lives in the card JSON inside the message, so a tap rewrites the
 * message content and redraws the list, and the next bind reads the flipped flag.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelTwelve;
import com.cydetec.sdk.chatui.conv.bean.DetailLabel;
import com.cydetec.sdk.chatui.conv.bean.FoldConfig;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

public class UniversalCardTwelveMsgHandler extends UniversalCardEightMsgHandler {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name rather than this
     * one.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_twelve_content;
    }

    @Override
    public UniversalCardTwelveViewHolder newDetailViewHolder(View itemView) {
        return new UniversalCardTwelveViewHolder(itemView);
    }

    @Override
    public void bindDetailView(final Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, final UniversalCardEightViewHolder holder, final Msg msg, final int position) {
        // Message types other than 331 and 330 bind nothing here and leave the holder's views as
        // they were.
        if (msg.getMsgType() == 331) {
            bindStaticCardTwelveView(context, chatAdapter, position, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            // Any card update reported through this callback goes to
            // notifyCallbackUpdateItemAndMsgs with this message and adapter.
            bindCardTwelveView(context, chatAdapter, position, holder, msg, chatContext.getConvBean(), new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                @Override
                public void notifyUpdate(UniversalCardBean cardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(cardBean, msg, chatAdapter);
                }
            });
        }
    }

    void bindCardTwelveView(Context context, ChatAdapter chatAdapter, int position, UniversalCardEightViewHolder holder, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        // The helper receives the callback along with the message; a null card is still passed on,
        // and initTwelveCardDetail then resets the extra views.
        UniversalCardBean card = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        initTwelveCardDetail(context, chatAdapter, position, holder, msg, convBean, card);
    }

    void bindStaticCardTwelveView(Context context, ChatAdapter chatAdapter, int position, UniversalCardEightViewHolder holder, Msg msg, ConvBean convBean) {
        // The message content is parsed straight into a UniversalCardBean with no update callback;
        // a null result takes the same reset path as a missing card.
        UniversalCardBean card = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        initTwelveCardDetail(context, chatAdapter, position, holder, msg, convBean, card);
    }

    @Override
    protected void setupExternal(final Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, LinearLayout llLabelContainer, ImageView ivLabelIcon, final TextView tvLabel, final Msg msg, final int position) {
        // Returns without touching the label views when either the card or its CardModelTwelve
        // model cannot be obtained.
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            return;
        }
        CardModelTwelve cardModel = JsonUtil.fromJson(cardBean.uiModel, CardModelTwelve.class);
        if (cardModel == null) {
            return;
        }
        bindCardEightExternalView(context, llLabelContainer, ivLabelIcon, tvLabel, chatContext.getConvBean(), msg, cardBean, cardModel, new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean savingCardBean) {
                // The content is rewritten in memory first and then persisted. The rows are redrawn
                // only after the local store accepts the change. An error is only logged, and the
                // row keeps its old display.
                UniversalCardMsgHelper.updateMsgContent(msg, savingCardBean);
                // The callback fires only after the local store accepts the updated message, so
                // the redraw reads persisted content.
                IM.getInstance().updateLocalMsg(msg, new CallBackListener<Msg>() {
                    @Override
                    public void onResponse(Msg response) {
                        chatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "updateLocalMsg error", e);
                    }
                });
            }
        });
    }

    protected void initTwelveCardDetail(final Context context, final ChatAdapter chatAdapter, final int position, UniversalCardEightViewHolder cardEightViewHolder, final Msg msg, ConvBean convBean, final UniversalCardBean cardBean) {
        // The parent binding runs before any check, so the shared card-eight views are set even
        // when the twelve-specific data is absent. Each early exit calls resetTwelveViews, because
        // adapter holders are reused and a previous row's summary, fold button or fixed height
        // would otherwise stay on screen.
        super.initEightCardDetail(context, cardEightViewHolder, msg, convBean, cardBean);
        if (cardBean == null) {
            resetTwelveViews(cardEightViewHolder);
            return;
        }
        final CardModelTwelve cardModelTwelve = JsonUtil.fromJson(cardBean.uiModel, CardModelTwelve.class);
        if (cardModelTwelve == null) {
            resetTwelveViews(cardEightViewHolder);
            return;
        }
        // The cast holds because newDetailViewHolder creates a UniversalCardTwelveViewHolder for
        // this handler.
        final UniversalCardTwelveViewHolder cardTwelveViewHolder = (UniversalCardTwelveViewHolder) cardEightViewHolder;
        final DetailLabel summary = cardModelTwelve.summary;
        if (summary == null) {
            cardTwelveViewHolder.mSummaryTitle.setVisibility(View.GONE);
            cardTwelveViewHolder.mSummaryPanel.setVisibility(View.GONE);
        } else {
            // The title is hidden when empty but its text is still set, so an empty title also
            // clears old text from a reused holder.
            cardTwelveViewHolder.mSummaryTitle.setVisibility(TextUtils.isEmpty(summary.title) ? View.GONE : View.VISIBLE);
            cardTwelveViewHolder.mSummaryTitle.setText(summary.title);
            // Fills mSummaryPanel from summary.double_cells and summary.single_cells through the
            // inherited initDetailItems.
            initDetailItems(summary.double_cells, summary.single_cells, cardTwelveViewHolder.mSummaryPanel, context);
        }

        final FoldConfig foldConfig = cardModelTwelve.fold_config;
        if (foldConfig == null) {
            cardTwelveViewHolder.mFoldConfigDivider.setVisibility(View.GONE);
            cardTwelveViewHolder.mFoldConfigLayout.setVisibility(View.GONE);
            // Without a fold config the body returns to full width and wrap-content height,
            // undoing any folded height a reused holder kept.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardTwelveViewHolder.mContentLayout.setLayoutParams(layoutParams);
            cardTwelveViewHolder.mGradientView.setVisibility(View.GONE);
        } else {
            cardTwelveViewHolder.mFoldConfigDivider.setVisibility(View.VISIBLE);
            cardTwelveViewHolder.mFoldConfigLayout.setVisibility(View.VISIBLE);
            // The listener closes over this bind's foldConfig, cardModelTwelve, cardBean and msg,
            // so a tap flips that card's flag and writes the whole model back into the message
            // content.
            cardTwelveViewHolder.mFoldConfigLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foldConfig.is_folded = !foldConfig.is_folded;
                    cardModelTwelve.fold_config = foldConfig;
                    // uiModel is replaced by a fresh JSON object built from the model, so the
                    // flipped is_folded is what the next fromJson reads.
                    cardBean.uiModel = JsonUtil.toJsonObject(cardModelTwelve);
                    // A 331 message holds the card JSON directly. Any other type keeps the card in
                    // cardData of a UniversalCardMsgBean, which is re-read, updated and
                    // re-serialised. If that wrapper parses to null, the message content is left
                    // unchanged and no redraw happens. Only the in-memory message changes here,
                    // and no updateLocalMsg call follows, unlike setupExternal.
                    if (msg.getMsgType() == 331) {
                        msg.setMsgContent(JsonUtil.toJson(cardBean));
                    } else {
                        UniversalCardMsgBean msgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        if (msgBean == null) {
                            return;
                        }
                        msgBean.cardData = JsonUtil.toJson(cardBean);
                        msg.setMsgContent(JsonUtil.toJson(msgBean));
                    }
                    // Redraws the rows so the branch below picks the new label, icon and height.
                    chatAdapter.notifyDataSetChanged();
                }
            });
            // Folded shows the unfold label and a down arrow, reuses the existing params and fixes
            // the height at fold_height_limit dp. For example, a limit of 120 on a density-2
            // screen gives about 240 px. The gradient overlay is shown over the clipped edge.
            if (foldConfig.is_folded) {
                cardTwelveViewHolder.mFoldConfigTv.setText(context.getResources().getString(R.string.chatui_top_bar_collapsible_unfold));
                cardTwelveViewHolder.mFoldConfigImage.setImageResource(R.drawable.chatui_ic_card_brow_down);
                LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams)cardTwelveViewHolder.mContentLayout.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(context, foldConfig.fold_height_limit);
                cardTwelveViewHolder.mContentLayout.setLayoutParams(layoutParams);
                cardTwelveViewHolder.mGradientView.setVisibility(View.VISIBLE);
            } else {
                // Expanded shows the fold label and an up arrow, and the body returns to
                // wrap-content height with the gradient hidden.
                cardTwelveViewHolder.mFoldConfigTv.setText(context.getResources().getString(R.string.chatui_top_bar_collapsible_fold));
                cardTwelveViewHolder.mFoldConfigImage.setImageResource(R.drawable.chatui_ic_card_brow_up);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardTwelveViewHolder.mContentLayout.setLayoutParams(layoutParams);
                cardTwelveViewHolder.mGradientView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts every twelve-specific view into the hidden, unfolded state and removes the click
     * listener, so a tap on a reused row cannot rewrite the message bound before it.
     */
    private void resetTwelveViews(UniversalCardEightViewHolder holder) {
        final UniversalCardTwelveViewHolder h = (UniversalCardTwelveViewHolder) holder;
        h.mSummaryTitle.setVisibility(View.GONE);
        h.mSummaryPanel.setVisibility(View.GONE);
        h.mFoldConfigDivider.setVisibility(View.GONE);
        h.mFoldConfigLayout.setVisibility(View.GONE);
        h.mFoldConfigLayout.setOnClickListener(null);
        h.mContentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        h.mGradientView.setVisibility(View.GONE);
    }

    /**
     * Extends the card-eight holder with the summary and fold views, looked up once so that each
     * bind reuses the references.
     */
    static class UniversalCardTwelveViewHolder extends UniversalCardEightViewHolder {
        final TextView mSummaryTitle;

        final LinearLayout mSummaryPanel;

        final View mFoldConfigDivider;

        final LinearLayout mFoldConfigLayout;

        final TextView mFoldConfigTv;

        final ImageView mFoldConfigImage;

        /**
         * Card body whose height is fixed while folded; its params are cast to
         * LinearLayout.LayoutParams when folding, so its parent must be a LinearLayout.
         */
        final RelativeLayout mContentLayout;

        /**
         * Overlay that is visible only while the card is folded.
         */
        final View mGradientView;

        public UniversalCardTwelveViewHolder(View itemView) {
            super(itemView);
            mSummaryTitle = (TextView) ViewHelper.findView(itemView, R.id.summary_title);
            mSummaryPanel = (LinearLayout) ViewHelper.findView(itemView, R.id.summary_panel);
            mFoldConfigDivider = ViewHelper.findView(itemView, R.id.fold_config_divider);
            mFoldConfigLayout = (LinearLayout) ViewHelper.findView(itemView, R.id.fold_config_layout);
            mFoldConfigTv = (TextView) ViewHelper.findView(itemView, R.id.fold_config_tv);
            mFoldConfigImage = (ImageView) ViewHelper.findView(itemView, R.id.fold_config_icon);
            mContentLayout = (RelativeLayout) ViewHelper.findView(itemView, R.id.card_content_layout);
            mGradientView = ViewHelper.findView(itemView, R.id.gradient_view);
        }
    }
}
