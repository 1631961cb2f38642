/*
 * Draws card 1, and the empty subclasses for cards 6 and 7 inherit all of it. The message's card
 * bean is parsed into CardModel: its label fills the row's label view, and its title, content,
 * picture and first two buttons fill the detail view. For message type 330 a notify callback is
 * built and passed both to the bean lookup and to the buttons. When that callback fires, the
 * helper updates this row and the messages. Other types read the card bean directly with no
 * callback.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * Universal card 1: a title, text, an optional picture and up to two buttons. Cards 6 and 7 are
 * drawn the same way.
 */
public class UniversalCardOneMsgHandler extends BaseCardMsgHandler<UniversalCardOneMsgHandler.ViewHolder> {

    /** The ui model of these cards. */
    static class CardModel {
        String label;
        String title;
        String content;
        String image_url;
        /**
         * Only the first two entries are drawn; any further buttons in the list are not shown.
         */
        List<CardButtonBean> buttons;
    }

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_text_content;
    }

    @Override
    public ViewHolder newDetailViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void setupCardLabel(Context context, ChatContext chatContext, ChatAdapter chatAdapter, TextView tvLabel, Msg msg) {
        // The label is read without a callback, so no update is registered from here.
        CardModel model = getModel(msg, null);
        if (model != null) {
            // Visibility follows the label: a null or empty label hides the view.
            tvLabel.setVisibility(TextUtils.isEmpty(model.label) ? View.GONE : View.VISIBLE);
            tvLabel.setText(model.label);
        }
    }

    @Override
    public void bindDetailView(Context context, ChatContext chatContext, final ChatAdapter chatAdapter, ViewHolder holder,
                               final Msg msg, final int position) {
        // Only messages of type 330 get a callback; for every other type callback stays null,
        // which also changes how getModel fetches the bean.
        SchemeUtil.NotifyCallback<UniversalCardBean> callback = msg.getMsgType() != 330 ? null : new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean cardBean) {
                // Passes the updated bean to the helper together with this row's message and
                // adapter, so the change can be redrawn in the list.
                UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(cardBean, msg, chatAdapter);
            }
        };
        CardModel model = getModel(msg, callback);
        if (model == null) {
            return;
        }
        holder.mTitle.setText(model.title);
        // Content and picture are each hidden when empty, so the card shrinks to what the model
        // has.
        holder.mContent.setVisibility(TextUtils.isEmpty(model.content) ? View.GONE : View.VISIBLE);
        holder.mContent.setText(model.content);
        if (TextUtils.isEmpty(model.image_url)) {
            holder.mImage.setVisibility(View.GONE);
        } else {
            holder.mImage.setVisibility(View.VISIBLE);
            // Loaded center-cropped, with the loading and failure placeholders taken from
            // UiConstant.
            CydetecImageLoader.loadCenterCrop(context, model.image_url, UiConstant.getImageLoadingPlaceholder(),
                    UiConstant.getImageDownloadFailPlaceholder(), holder.mImage);
        }
        // A null or empty button list hides the whole container and ends binding; the two button
        // views are not touched in that case.
        if (CollectionUtil.isEmpty(model.buttons)) {
            holder.mButtons.setVisibility(View.GONE);
            return;
        }
        holder.mButtons.setVisibility(View.VISIBLE);
        UniversalCardMsgHelper.initCardButton(mActivityContext, context, model.buttons.get(0), holder.mButton1, msg,
                chatContext.getConvBean(), callback);
        holder.mButton1.setVisibility(View.VISIBLE);
        // With exactly one button the second view is hidden; with three buttons, entries 0 and 1
        // are shown and entry 2 is dropped.
        if (model.buttons.size() > 1) {
            holder.mButton2.setVisibility(View.VISIBLE);
            UniversalCardMsgHelper.initCardButton(mActivityContext, context, model.buttons.get(1), holder.mButton2, msg,
                    chatContext.getConvBean(), callback);
        } else {
            holder.mButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Picks how the bean is fetched: getCardBean when there is no callback, getUniversalCardBean
     * (which receives the callback) when there is one. Returns null when no bean is found or the
     * JSON gives null.
     */
    private static CardModel getModel(Msg msg, SchemeUtil.NotifyCallback callback) {
        UniversalCardBean card = callback == null ? UniversalCardMsgHelper.getCardBean(msg)
                : UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        return card == null ? null : JsonUtil.fromJson(card.uiModel, CardModel.class);
    }

    static class ViewHolder {
        final TextView mTitle;
        final TextView mContent;
        final ImageView mImage;
        final LinearLayout mButtons;
        final TextView mButton1;
        final TextView mButton2;

        ViewHolder(View itemView) {
            mTitle = ViewHelper.findView(itemView, R.id.tv_title);
            mContent = ViewHelper.findView(itemView, R.id.tv_content_1);
            mImage = ViewHelper.findView(itemView, R.id.iv_image);
            mButtons = ViewHelper.findView(itemView, R.id.ll_button_container);
            mButton1 = ViewHelper.findView(itemView, R.id.tv_action_1);
            mButton2 = ViewHelper.findView(itemView, R.id.tv_action_2);
        }
    }
}
