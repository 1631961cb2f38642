/*
 * Draws card 9 into a chat row. The card bean is read from the message and its ui model is parsed
 * from JSON. The title and one inflated text row per item are then put into the holder's list. A
 * tap on a row either hands the item's action to the scheme handler or posts a send-message event
 * on the SDK event bus. In both cases the click is reported, with the item's index, to the
 * statistics dependency.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Universal card 9: a title over phrases; a tapped phrase runs its action, or is sent.
 */
public class UniversalCardNineMsgHandler extends BaseCardMsgHandler<UniversalCardNineMsgHandler.ViewHolder> {

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_list_content;
    }

    @Override
    public ViewHolder newDetailViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindDetailView(final Context context, ChatContext chatContext, ChatAdapter chatAdapter, ViewHolder holder,
                               final Msg msg, int position) {
        UniversalCardBean card = UniversalCardMsgHelper.getCardBean(msg);
        final CardModelNine model = card == null ? null : JsonUtil.fromJson(card.uiModel, CardModelNine.class);
        // Rows are recycled, so old phrase views are cleared before anything else; if the model
        // can't be read, the list stays empty instead of showing another message's phrases.
        holder.mList.removeAllViews();
        if (model == null) {
            return;
        }
        holder.mTitle.setText(model.title);
        // With a null item list the title is still shown, just with no phrases under it.
        if (model.items == null) {
            return;
        }
        final ConvBean convBean = chatContext.getConvBean();
        for (int i = 0; i < model.items.size(); i++) {
            final CardModelNine.Item item = model.items.get(i);
            final int itemPosition = i;
            // Inflated with the list as parent but not attached (false), so the item layout's
            // parameters apply; the view is added explicitly at the end of the loop.
            TextView itemView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.chatui_chat_item_universal_card_list_item, holder.mList, false);
            itemView.setText(item.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with a non-empty action runs it instead of sending. Otherwise the
                    // text sent is msg_payload, falling back to the visible text when the payload
                    // is empty: text "Yes" with an empty payload sends "Yes". The msg_attr JSON is
                    // parsed into the attributes sent with it.
                    if (!TextUtils.isEmpty(item.action)) {
                        SchemeUtil.handUrlSchemeClick(mActivityContext, context, msg, item.action, null);
                    } else {
                        ChatUiSdk.getEventBus().post(new SendMsgEvent(-1, TextUtils.isEmpty(item.msg_payload) ? item.text : item.msg_payload,
                                JsonUtil.fromJson(item.msg_attr, MsgAttrBean.class)));
                    }
                    // Reported after either branch; itemPosition is the item's index in
                    // model.items, captured once per loop pass so each listener keeps its own
                    // value.
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onUniversalCardNineListItemCLickEvent(null, itemPosition, item,
                            convBean, msg.getMsgId());
                }
            });
            holder.mList.addView(itemView);
        }
    }

    static class ViewHolder {
        final TextView mTitle;
        final LinearLayout mList;

        ViewHolder(View itemView) {
            mTitle = ViewHelper.findView(itemView, R.id.tv_card_title);
            mList = ViewHelper.findView(itemView, R.id.ll_card_list);
        }
    }
}
