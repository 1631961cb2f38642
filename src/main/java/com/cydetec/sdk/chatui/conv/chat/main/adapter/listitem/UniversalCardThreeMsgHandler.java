/*
 * Renders a type-three universal card in a chat message row. The card bean's uiModel JSON is
 * parsed into CardModelThree, which fills an optional title and divider, a clickable avatar, three
 * content lines and an optional action button. bindDetailView picks the card source by message
 * type, and setupCardThreeView does all the view work, using the handler's activity context for
 * click handling. A type 330 binding threads a callback from the helper into the button click, so
 * a card bean returned after an action reaches UniversalCardMsgHelper together with the message
 * and adapter. Type 331 passes none.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelThree;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Description : 消息item-卡片消息处理
 */
public class UniversalCardThreeMsgHandler extends BaseCardMsgHandler<UniversalCardThreeMsgHandler.UniversalCardThreeViewHolder> {

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_three_content;
    }

    @Override
    public UniversalCardThreeViewHolder newDetailViewHolder(View itemView) {
        return new UniversalCardThreeViewHolder(itemView);
    }

    @Override
    public void bindDetailView(final Context context, final ChatContext chartContext, final ChatAdapter adapter,
                                  UniversalCardThreeViewHolder holder, final Msg msg, final int position) {
        // The same type dispatch as the other card handlers. The 330 callback refreshes the list,
        // as the row may have moved since it was drawn.
        if (msg.getMsgType() == 331) {
            bindStaticCardThreeView(context, holder, msg, chartContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            SchemeUtil.NotifyCallback<UniversalCardBean> callback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                @Override
                public void notifyUpdate(UniversalCardBean newUniversalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(newUniversalCardBean, msg, adapter);
                }
            };
            bindCardThreeView(context, holder, msg, chartContext.getConvBean(), callback);
        }
    }

    /**
     * The card bean comes from the helper with the callback. A null result skips all view work,
     * leaving the holder as it was last bound.
     */
    void bindCardThreeView(Context context, UniversalCardThreeViewHolder holder,
                           Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        UniversalCardBean gameCard = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (gameCard == null) {
            return;
        }
        setupCardThreeView(context, holder, gameCard, msg, convBean, callback);
    }

    /**
     * Parses the message content directly. A null result also skips setup, and with no callback
     * passed, button actions forward no updated card.
     */
    void bindStaticCardThreeView(Context context, UniversalCardThreeViewHolder holder,
                                 Msg msg, ConvBean convBean) {
        UniversalCardBean gameCard = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (gameCard == null) {
            return;
        }
        setupCardThreeView(context, holder, gameCard, msg, convBean, null);
    }

    /**
     * This is an instance method because the click listeners read mActivityContext. A model that
     * fails to parse returns before any view changes.
     */
    void setupCardThreeView(final Context context, UniversalCardThreeViewHolder holder,
                            UniversalCardBean gameCard, final Msg msg,
                            final ConvBean convBean, final SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        final CardModelThree uiModel = JsonUtil.fromJson(gameCard.uiModel, CardModelThree.class);
        if (uiModel == null) {
            return;
        }
        // Title and divider share one test on the raw textTitle, so a whitespace-only title still
        // shows both views.
        holder.mTvTitle.setVisibility(TextUtils.isEmpty(uiModel.textTitle) ? View.GONE : View.VISIBLE);
        holder.mTvTitle.setText(StringUtil.trim(uiModel.textTitle));
        holder.mDivider.setVisibility(TextUtils.isEmpty(uiModel.textTitle) ? View.GONE : View.VISIBLE);
        // Each branch that needs no click clears the listener, so a reused holder never fires an
        // earlier card's imageAction.
        if (TextUtils.isEmpty(uiModel.imageUrl)) {
            holder.mIvAvatarImage.setVisibility(View.GONE);
            holder.mIvAvatarImage.setOnClickListener(null);
        } else {
            holder.mIvAvatarImage.setVisibility(View.VISIBLE);
            ConvUiHelper.loadAvatar(context, uiModel.imageUrl, holder.mIvAvatarImage,
                    R.dimen.chatui_dimen_40dp, R.dimen.chatui_dimen_40dp, false);
            if (TextUtils.isEmpty(uiModel.imageAction)) {
                holder.mIvAvatarImage.setOnClickListener(null);
            } else {
                holder.mIvAvatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Avatar taps pass 0 where the button path passes the message. The action
                        // is read from the model captured at bind time.
                        SchemeUtil.handUrlSchemeClick(mActivityContext, context,
                                0, uiModel.imageAction);
                    }
                });
            }
        }

        // Visibility tests the raw text, while the shown text is trimmed.
        holder.mTvContent1.setVisibility(TextUtils.isEmpty(uiModel.textContent1) ? View.GONE : View.VISIBLE);
        holder.mTvContent1.setText(StringUtil.trim(uiModel.textContent1));
        holder.mTvContent2.setVisibility(TextUtils.isEmpty(uiModel.textContent2) ? View.GONE : View.VISIBLE);
        holder.mTvContent2.setText(StringUtil.trim(uiModel.textContent2));

        // The third line joins textContent3 with textContent4. Only the textContent4 part takes
        // the chatui_red_FF7326 colour, because the span covers 0 to its length before the append.
        // For example "Left:" and "3" show as "Left:3" with "3" coloured.
        SafeSpannableStringBuilder ssbTextContent3 = new SafeSpannableStringBuilder(StringUtil.trim(uiModel.textContent3));
        SafeSpannableStringBuilder ssbTextContent4 = new SafeSpannableStringBuilder(StringUtil.trim(uiModel.textContent4));
        ssbTextContent4.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chatui_red_FF7326)),
                0, ssbTextContent4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbTextContent3.append(ssbTextContent4);
        // The line hides only when both parts are empty.
        holder.mTvContent3.setVisibility(TextUtils.isEmpty(ssbTextContent3) ? View.GONE : View.VISIBLE);
        holder.mTvContent3.setText(ssbTextContent3);

        // Without a button, the content area stops taking clicks. With one, taps are handled on
        // mLlContent, not on the button view itself.
        if (uiModel.button == null) {
            holder.mBtnFunction.setVisibility(View.GONE);
            holder.mLlContent.setOnClickListener(null);
        } else {
            holder.mBtnFunction.setVisibility(View.VISIBLE);
            holder.mBtnFunction.setText(StringUtil.trim(uiModel.button.text));
            holder.mLlContent.setOnClickListener(new View.OnClickListener() {
                // Time of the last handled tap, kept per listener. Starting at 0 lets the first
                // tap through.
                long startTime = 0;

                @Override
                public void onClick(View view) {
                    // An empty action makes the tap a no-op and does not start the debounce
                    // window.
                    if (TextUtils.isEmpty(uiModel.button.action)) {
                        return;
                    }
                    // Taps within 1000 ms of the last handled one are dropped. With a tap handled
                    // at 5000 ms, a tap at 5600 is ignored and one at 6100 goes through.
                    if (System.currentTimeMillis() - startTime < 1000) {
                        return;
                    }

                    SchemeUtil.handUrlSchemeClick(mActivityContext, context, msg,
                            uiModel.button.action, new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                                @Override
                                public void notifyUpdate(UniversalCardBean newUniversalCardBean) {
                                    // Null updates are dropped. The outer callback is null for
                                    // type 331, so only type 330 cards forward an updated bean.
                                    if (newUniversalCardBean == null) {
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.notifyUpdate(newUniversalCardBean);
                                    }
                                }
                            });

                    // Reports the button's text and action to the statistics dependency after the
                    // action has been dispatched.
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(msg, convBean, uiModel.button.text, uiModel.button.action);

                    // Stamped after dispatch and reporting, so the window counts from when
                    // handling finished.
                    startTime = System.currentTimeMillis();
                }
            });

            // Resets to the colours captured when the holder was built, so a reused button drops
            // an earlier card's custom colour when this card has none.
            holder.mBtnFunction.setTextColor(holder.mDefaultTextColors);
            if (!TextUtils.isEmpty(uiModel.button.textColor)) {
                try {
                    // A bad colour string makes parseColor throw before anything changes, which
                    // leaves the default colour. If the background is not a GradientDrawable, the
                    // cast throws after the text colour is set, so only the 1dp stroke is skipped.
                    int color = Color.parseColor(uiModel.button.textColor);
                    holder.mBtnFunction.setTextColor(color);
                    GradientDrawable gradientDrawable = (GradientDrawable) holder.mBtnFunction.getBackground();
                    gradientDrawable.setStroke(
                            context.getResources().getDimensionPixelSize(R.dimen.chatui_dimen_1dp), color);
                } catch (Exception e) {
                    //预期外的状况，忽略
                }
            }
        }
    }

    /**
     * Finds each view once by ID. mDefaultTextColors records the button's text colours from the
     * layout before any bind changes them.
     */
    static class UniversalCardThreeViewHolder {
        // region Member Variables ************************************************************************************
        final TextView mTvTitle;
        final View mDivider;
        final ImageView mIvAvatarImage;
        final TextView mTvContent1;
        final TextView mTvContent2;
        final TextView mTvContent3;
        final TextView mBtnFunction;
        final LinearLayout mLlContent;
        final ColorStateList mDefaultTextColors;
        // endregion ***********************************************************************************************

        public UniversalCardThreeViewHolder(View v) {
            mTvTitle = ViewHelper.findView(v, R.id.tv_title);
            mDivider = ViewHelper.findView(v, R.id.divider);
            mIvAvatarImage = ViewHelper.findView(v, R.id.iv_head_image);
            mTvContent1 = ViewHelper.findView(v, R.id.tv_content_1);
            mTvContent2 = ViewHelper.findView(v, R.id.tv_content_2);
            mTvContent3 = ViewHelper.findView(v, R.id.tv_content_3);
            mBtnFunction = ViewHelper.findView(v, R.id.btn_function);
            mLlContent = ViewHelper.findView(v, R.id.ll_content);
            mDefaultTextColors = mBtnFunction.getTextColors();
        }
    }

}
