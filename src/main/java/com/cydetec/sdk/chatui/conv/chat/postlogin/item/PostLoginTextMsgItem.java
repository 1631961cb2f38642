/*
 * Shows a plain text message as a preview for a user who is not logged in. On each bind the text
 * goes through TextMsgHelper with a placeholder ChatContext holding an empty ConvBean, and link
 * colour comes from a resource. PostLoginHelper then sets up the item and prompt views, and the
 * cover view is wired to open login.
 */
package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.TextMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.postlogin.PostLoginHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

public class PostLoginTextMsgItem implements IPostLoginChatItem {
    /**
     * The message read on every bind for its content, type, ID and sender.
     */
    private Msg mMsg;

    public PostLoginTextMsgItem(Msg msg) {
        mMsg = msg;
    }

    @Override
    public int getItemViewType() {
        // Every instance reports -1, so all text previews share one holder layout.
        return -1;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_item_post_login_text_msg, parent, false);
        return new PostLoginTextMsgViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PostLoginTextMsgViewHolder viewHolder = (PostLoginTextMsgViewHolder) holder;
        final Context context = viewHolder.itemView.getContext();

        // Links in the message text are drawn in this resource colour.
        viewHolder.mTextMsgView.setLinkTextColor(
                context.getResources().getColor(R.color.chatui_chat_link_rich_text_color));

        // A new placeholder context is built on each bind, with an empty ConvBean and no real
        // conversation behind it.
        final ChatContext chatContext = new ChatContext();
        chatContext.setConvBean(new ConvBean());
        TextMsgHelper.setTextView(context, chatContext, viewHolder.mTextMsgView, mMsg.getMsgContent(),
                mMsg.getMsgType(), mMsg.getMsgId(), mMsg.getMsgFrom(),
                true);

        PostLoginHelper.setupView(viewHolder.itemView, viewHolder.mCardPromptTextView);

        // Each bind replaces the previous listener. A tap opens login using the item view's
        // context.
        viewHolder.mCoverTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatUiSdk.goToLogin(context);
            }
        });
    }

    /**
     * Looks up the three views once, when the holder is created, so binds don't repeat the
     * lookups.
     */
    private static class PostLoginTextMsgViewHolder extends RecyclerView.ViewHolder {
        final TextView mCardPromptTextView;
        final TextView mTextMsgView;
        final TextView mCoverTextView;

        public PostLoginTextMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            mCardPromptTextView = (TextView) ViewHelper.findView(itemView, R.id.tv_chat_card_tail);
            mTextMsgView = (TextView) ViewHelper.findView(itemView, R.id.tv_msg_content);
            mCoverTextView = (TextView) ViewHelper.findView(itemView, R.id.chatui_post_login_cover_text);
        }
    }
}
