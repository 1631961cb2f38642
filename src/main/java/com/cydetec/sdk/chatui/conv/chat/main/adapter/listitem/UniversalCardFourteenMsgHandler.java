/*
 * Draws universal card 14. The card's uiModel is parsed as AmplifyCardBean, its title goes into
 * the header, and its answers go into a vertical RecyclerView through AmplifyAnswerAdapter. That
 * adapter is built with the activity context, the message attributes and the conversation id. Each
 * bind creates a new adapter and layout manager for the list.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.handler.AmplifyAnswerAdapter;
import com.cydetec.sdk.chatui.biz.msg.AmplifyCardBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Universal card 14: the consultants who answered an amplified consultation; one is picked to
 * chat with.
 */
public class UniversalCardFourteenMsgHandler extends BaseCardMsgHandler<UniversalCardFourteenMsgHandler.ViewHolder> {

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_fourteen_content;
    }

    @Override
    public ViewHolder newDetailViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindDetailView(Context context, ChatContext chatContext, ChatAdapter chatAdapter, ViewHolder holder, Msg msg, int position) {
        // Read with getCardBean, so no refresh of an expired card happens here.
        UniversalCardBean card = UniversalCardMsgHelper.getCardBean(msg);
        AmplifyCardBean model = card == null ? null : JsonUtil.fromJson(card.uiModel, AmplifyCardBean.class);
        // With no card or an unreadable uiModel, the views keep whatever they showed before.
        if (model == null) {
            return;
        }
        holder.mTitle.setText(model.title);
        // mActivityContext comes from the base handler and goes to the answer adapter, while the
        // plain context is used for the layout manager.
        AmplifyAnswerAdapter adapter = new AmplifyAnswerAdapter(mActivityContext, msg.getMsgAttr(), msg.getConvId());
        holder.mList.setLayoutManager(new LinearLayoutManager(context));
        holder.mList.setAdapter(adapter);
        // The data is set after the adapter is attached, so it is handed to a list that is already
        // wired up.
        adapter.setDatas(model.answers);
    }

    static class ViewHolder {
        final TextView mTitle;
        final RecyclerView mList;

        ViewHolder(View itemView) {
            mTitle = ViewHelper.findView(itemView, R.id.tv_card_title);
            mList = ViewHelper.findView(itemView, R.id.rv_card_content);
        }
    }
}
