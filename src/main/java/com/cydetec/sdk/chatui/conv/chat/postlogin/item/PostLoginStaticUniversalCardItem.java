/*
 * Shows a message that carries a universal card as a preview for a user who is not logged in,
 * where tapping it leads to login. The constructor picks a card handler from the card's numeric ID
 * once. Each bind clears the holder's content container, inflates that handler's detail layout
 * into it, and lets the handler fill the detail and the card-type label. A new ChatContext with an
 * empty ConvBean and a new ChatAdapter are built for each bind. Card IDs outside 1–14 give a null
 * handler: the body stays empty and the label is cleared, but the cover still opens login.
 */
package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseCardMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardEightMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardElevenMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardFiveMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardFourMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardFourteenMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardNineMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardOneMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardSevenMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardSixMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardTenMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardThirteenMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardThreeMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardTwelveMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardTwoMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.postlogin.PostLoginHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class PostLoginStaticUniversalCardItem implements IPostLoginChatItem {
    /**
     * The message handed to the handler on every bind; it is not changed after construction.
     */
    private Msg mMsg;
    /**
     * Chosen once in the constructor and reused on every bind; null when the card ID has no
     * matching handler.
     */
    private BaseCardMsgHandler mMsgHandler;

    public PostLoginStaticUniversalCardItem(Msg msg, UniversalCardBean universalCardBean) {
        mMsg = msg;
        // universalCardBean must not be null because its cardID is read here. For example, cardID
        // 3 gives UniversalCardThreeMsgHandler, while 0 or 15 gives null.
        mMsgHandler = obtainMsgHandler(universalCardBean.cardID);
    }

    @Override
    public int getItemViewType() {
        // Every instance reports 331, whatever its card ID, so all cards share one holder layout.
        return 331;
    }

    /**
     * Static so a holder can be built from the parent alone. attachToRoot is false because
     * RecyclerView attaches item views itself.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_chat_item_post_login_static_universal_card, parent, false);
        return new PostLoginStaticUniversalCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PostLoginStaticUniversalCardViewHolder viewHolder = (PostLoginStaticUniversalCardViewHolder) holder;
        // The card is bound first, and only then does PostLoginHelper.setupView get the item view
        // and the prompt text view.
        viewHolder.bindView(mMsgHandler, mMsg, position);
        PostLoginHelper.setupView(viewHolder.itemView, viewHolder.mCardPromptTextView);
    }

    private static class PostLoginStaticUniversalCardViewHolder extends RecyclerView.ViewHolder {
        final TextView mCardPromptTextView;
        final LinearLayout mCardContentView;
        final TextView mCardTypeTextView;
        final TextView mCoverTextView;

        /**
         * Overwritten on every bind, so it always holds the handler of the message shown last.
         */
        private BaseCardMsgHandler mCardMsgHandler;

        public PostLoginStaticUniversalCardViewHolder(@NonNull View itemView) {
            super(itemView);
            mCardPromptTextView = (TextView) ViewHelper.findView(itemView, R.id.tv_chat_card_tail);
            mCardContentView = (LinearLayout) ViewHelper.findView(itemView, R.id.chat_item_detail_container);
            mCardTypeTextView = (TextView) ViewHelper.findView(itemView, R.id.tv_chatui_chat_card_type);
            mCoverTextView = (TextView) ViewHelper.findView(itemView, R.id.chatui_post_login_cover_text);
        }

        public void bindView(BaseCardMsgHandler mMsgHandler, Msg mMsg, int position) {
            mCardMsgHandler = mMsgHandler;

            // 卡片内容
            mCardContentView.removeAllViews();
            final Context context = mCardContentView.getContext();
            // The container was emptied just above because holders are recycled; without that,
            // detail views from earlier binds would pile up. A null handler therefore leaves an
            // empty body and a cleared label. The cover still gets its login listener before the
            // early return.
            if (mCardMsgHandler == null) {
                mCardTypeTextView.setText(null);
                mCoverTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatUiSdk.goToLogin(context);
                    }
                });
                return;
            }
            // These objects exist only to satisfy the handler's bind and label signatures. They
            // are not tied to a real conversation, since the ConvBean is empty. They are rebuilt
            // on every bind.
            final ChatContext chatContext = new ChatContext();
            chatContext.setConvBean(new ConvBean());
            ChatAdapter chatAdapter = new ChatAdapter(context, context, chatContext, false);
            // Inflated with attachToRoot false so it takes layout params from the container. It is
            // added only after the handler has bound it.
            View detailView = LayoutInflater.from(context)
                    .inflate(mCardMsgHandler.detailLayoutResId(), mCardContentView, false);
            // The holder is an opaque Object that only this same handler creates and reads back in
            // bindDetailView.
            Object holder = mCardMsgHandler.newDetailViewHolder(detailView);
            mCardMsgHandler.bindDetailView(context, chatContext, chatAdapter, holder, mMsg, position);
            mCardContentView.addView(detailView);

            // 卡片类型
            mCardMsgHandler.setupCardLabel(context, chatContext, chatAdapter, mCardTypeTextView, mMsg);

            // Replaces any listener from an earlier bind; tapping the cover sends the user to
            // login with the container's context.
            mCoverTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatUiSdk.goToLogin(context);
                }
            });
        }
    }

    /**
     * Returns a new handler for IDs 1 through 14. Any other value, including zero or a negative
     * one, returns null, which bindView handles by showing no card body.
     */
    private BaseCardMsgHandler obtainMsgHandler(int cardId) {
        switch (cardId) {
            case 1:
                return new UniversalCardOneMsgHandler();
            case 2:
                return new UniversalCardTwoMsgHandler();
            case 3:
                return new UniversalCardThreeMsgHandler();
            case 4:
                return new UniversalCardFourMsgHandler();
            case 5:
                return new UniversalCardFiveMsgHandler();
            case 6:
                return new UniversalCardSixMsgHandler();
            case 7:
                return new UniversalCardSevenMsgHandler();
            case 8:
                return new UniversalCardEightMsgHandler();
            case 9:
                return new UniversalCardNineMsgHandler();
            case 10:
                return new UniversalCardTenMsgHandler();
            case 11:
                return new UniversalCardElevenMsgHandler();
            case 12:
                return new UniversalCardTwelveMsgHandler();
            case 13:
                return new UniversalCardThirteenMsgHandler();
            case 14:
                return new UniversalCardFourteenMsgHandler();
            default:
                return null;
        }
    }
}
