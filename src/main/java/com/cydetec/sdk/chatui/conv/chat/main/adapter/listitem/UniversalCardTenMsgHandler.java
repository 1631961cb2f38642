/*
 * Draws card 10. The ui model parsed from the message's card bean gives a title, shown only when
 * non-empty, and a list of items. The items are handed to a fresh UniversalCardTenListAdapter
 * inside a FullListView. When the model's fold config says folded, the list is hidden and only the
 * title remains.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListView;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Universal card 10: the assistant's answers, each to pick into the input box or send; folded
 * (title only) once one was sent.
 */
public class UniversalCardTenMsgHandler extends BaseCardMsgHandler<UniversalCardTenMsgHandler.ViewHolder> {

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_ten_content;
    }

    @Override
    public ViewHolder newDetailViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindDetailView(Context context, ChatContext chatContext, ChatAdapter chatAdapter, ViewHolder holder, Msg msg, int position) {
        UniversalCardBean card = UniversalCardMsgHelper.getCardBean(msg);
        CardModelTen model = card == null ? null : JsonUtil.fromJson(card.uiModel, CardModelTen.class);
        // Without a model the method returns before touching any view.
        if (model == null) {
            return;
        }
        holder.mTitle.setVisibility(TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE);
        holder.mTitle.setText(model.title);
        // A missing fold_config counts as not folded.
        boolean folded = model.fold_config != null && model.fold_config.is_folded;
        holder.mList.setVisibility(folded ? View.GONE : View.VISIBLE);
        // A new adapter is built on every bind with this row's position and the conversation; its
        // data is set even while the list is hidden.
        UniversalCardTenListAdapter adapter = new UniversalCardTenListAdapter(mActivityContext, context, msg, chatContext.getConvBean(), position);
        holder.mList.setAdapter(adapter);
        adapter.setData(model.items);
    }

    static class ViewHolder {
        final TextView mTitle;
        final FullListView mList;

        ViewHolder(View itemView) {
            mTitle = ViewHelper.findView(itemView, R.id.tv_card_title);
            mList = ViewHelper.findView(itemView, R.id.lv_card_items);
        }
    }
}
