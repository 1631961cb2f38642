/*
 * Renders the fifteen-template card: a title, a list of item rows, and up to two action buttons.
 * bindDetailView branches on message type: for 331 it parses the card from the message content.
 * For 330 it loads the card through UniversalCardMsgHelper with a callback that hands new card
 * data and the chat adapter back to that helper. Both paths end in setupCardView, which parses
 * uiModel into CardModelFifteen and gives the items to UniversalCardFifteenListAdapter. It then
 * wires the buttons through UniversalCardMsgHelper.initCardButton with the same callback.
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
import com.cydetec.sdk.chatui.conv.bean.CardModelFifteen;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 十五号模板卡片消息（列表）
 */
public class UniversalCardFifteenMsgHandler extends BaseCardMsgHandler<UniversalCardFifteenMsgHandler.UniversalCardFifteenViewHolder> {

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_fifteen_content;
    }

    @Override
    public UniversalCardFifteenViewHolder newDetailViewHolder(View view) {
        return new UniversalCardFifteenViewHolder(view);
    }

    @Override
    public void bindDetailView(Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, UniversalCardFifteenViewHolder holder, final Msg msg, int position) {
        // Only types 331 (static) and 330 (async) are bound; for any other type this call leaves
        // the holder untouched.
        if(msg.getMsgType() == 331) {
            // 仅渲染模版
            bindStaticCardView(context, holder, msg, chatContext.getConvBean());
        } else if(msg.getMsgType() == 330) {
            // 异步渲染模版
            SchemeUtil.NotifyCallback<UniversalCardBean> callback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                // The callback captures this msg and chatAdapter. It is passed both to the async
                // lookup and to every button set up for this card.
                @Override
                public void notifyUpdate(UniversalCardBean universalCardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                }
            };
            bindCardView(context, holder, msg, chatContext.getConvBean(), callback);
        }
    }

    /**
     * 异步渲染消息体
     */
    private void bindCardView(Context context, UniversalCardFifteenViewHolder holder, Msg msg,
                              ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        // A null bean ends the bind with the views unchanged.
        if (universalCardBean == null) {
            return;
        }
        setupCardView(context, holder, universalCardBean, msg, convBean, callback);
    }

    /**
     * 渲染静态模版
     */
    private void bindStaticCardView(Context context, UniversalCardFifteenViewHolder holder, Msg msg, ConvBean convBean) {
        // Type 331 stores the card bean itself as the message content, and no callback exists, so
        // its buttons receive null.
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardView(context, holder, universalCardBean, msg, convBean, null);
    }

    /**
     * 设置消息体的样式及监听
     */
    private void setupCardView(Context context, UniversalCardFifteenViewHolder holder, UniversalCardBean universalCardBean,
                               Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        // A null model returns before any view changes, so a failed parse leaves whatever the
        // holder showed before.
        CardModelFifteen model = JsonUtil.fromJson(universalCardBean.uiModel, CardModelFifteen.class);
        if (model == null) {
            return;
        }

        // An empty title is hidden with GONE so no blank row is left; the trimmed text is set
        // either way.
        holder.mTitleTextView.setVisibility(TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE);
        holder.mTitleTextView.setText(StringUtil.trim(model.title));

        // A new list adapter is built on every bind and attached before its data is set. Rows get
        // no callback; only the buttons do.
        UniversalCardFifteenListAdapter adapter = new UniversalCardFifteenListAdapter(mActivityContext, context, msg, convBean);
        holder.mItemListView.setAdapter(adapter);
        adapter.setData(model.items);

        // The divider and the button bar are shown and hidden together.
        if (CollectionUtil.isEmpty(model.buttons)) {
            holder.mDividerView.setVisibility(View.GONE);
            holder.mButtonContainerLayout.setVisibility(View.GONE);
        } else {
            holder.mDividerView.setVisibility(View.VISIBLE);
            holder.mButtonContainerLayout.setVisibility(View.VISIBLE);
            // Only the first two buttons are used: a list of three fills mAction1 and mAction2 and
            // ignores the third, while a list of one hides mAction2.
            CardButtonBean cardButtonBean = model.buttons.get(0);
            UniversalCardMsgHelper.initCardButton(mActivityContext, context, cardButtonBean, holder.mAction1, msg, convBean, callback);
            if (model.buttons.size() > 1) {
                holder.mAction2.setVisibility(View.VISIBLE);
                CardButtonBean cardButtonBean2 = model.buttons.get(1);
                UniversalCardMsgHelper.initCardButton(mActivityContext, context, cardButtonBean2, holder.mAction2, msg, convBean, callback);
            } else {
                holder.mAction2.setVisibility(View.GONE);
            }
        }
    }

    public static class UniversalCardFifteenViewHolder {
        final TextView mTitleTextView;
        final FullListView mItemListView;
        final View mDividerView;
        final LinearLayout mButtonContainerLayout;
        final TextView mAction1;
        final TextView mAction2;

        /**
         * Looks up the views once per inflated detail layout; mAction1 and mAction2 are the two
         * button slots that setupCardView fills.
         */
        public UniversalCardFifteenViewHolder(View convertView) {
            mTitleTextView = (TextView) ViewHelper.findView(convertView, R.id.tv_title);
            mItemListView = (FullListView) ViewHelper.findView(convertView, R.id.lv_items);
            mDividerView = ViewHelper.findView(convertView, R.id.divider);
            mButtonContainerLayout = (LinearLayout) ViewHelper.findView(convertView, R.id.ll_button_container);
            mAction1 = (TextView) ViewHelper.findView(convertView, R.id.tv_action_1);
            mAction2 = (TextView) ViewHelper.findView(convertView, R.id.tv_action_2);
        }
    }
}
