/*
 * Shows a placeholder row for a card whose data must be fetched, and writes the data back into the
 * message once it is available. On bind the prompt view is tagged with the message. If the message
 * content already carries cardData, that bean goes straight to the callback. Otherwise a loading
 * prompt shows and UniversalCardMsgHelper.fetchUniversalCardBean is called. A failed or empty
 * fetch turns the prompt into a reload control that repeats the fetch. The callback built in
 * bindDetailView stores the bean in the message content as cardData and asks the adapter to redraw
 * every row.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

public class UniversalCardLoadMsgHandler extends BaseCardMsgHandler<UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder> {
    private static final String TAG = "UniversalCardLoadMsgHandler";

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_load_content;
    }

    @Override
    public UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder newDetailViewHolder(View itemReceiveView) {
        return new UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder(itemReceiveView);
    }

    @Override
    public void bindDetailView(final Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, final UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder messageListViewHolder, final Msg msg, final int position) {
        // This callback stores the bean inside the message content and refreshes the list so the
        // row is redrawn wherever it now sits.
        bindCardLoadView(context, messageListViewHolder, msg, new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean universalCardBean) {
                // A null bean changes nothing in the message or the list.
                if (universalCardBean == null) {
                    return;
                }
                if (msg == null) {
                    return;
                }
                // The content is parsed again when the callback runs, so fields other than
                // cardData come from the content as it is now, not as it was at bind time.
                UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (universalCardMsgBean == null) {
                    return;
                }

                // cardData is stored as a JSON string nested inside the content JSON, not as a
                // nested object.
                universalCardMsgBean.cardData = JsonUtil.toJson(universalCardBean);

                msg.setMsgContent(JsonUtil.toJson(universalCardMsgBean));
                // The message object is changed in place. The adapter is asked to redraw, since
                // the row's position may have moved since binding.
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    void bindCardLoadView(final Context context, final UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder messageListViewHolder, final Msg msg, final SchemeUtil.NotifyCallback notifyCallback) {
        // Tagging comes before any early return. Once a holder is bound to a new message, late
        // failure replies for the previous message no longer change it.
        messageListViewHolder.mLoadPromptTextView.setTag(msg);
        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        int msgStatus = msg.getStatus();
        // For statuses 6, 4 and 1 nothing is loaded, and the prompt keeps its current text and
        // listener.
        if (msgStatus == 6 || msgStatus == 4 || msgStatus == 1) {
            // 这些状态下不加载卡片
            return;
        }
        // Cached cardData skips the fetch and goes straight to the callback; if parsing yields
        // null, the callback ignores it.
        if (!TextUtils.isEmpty(universalCardMsgBean.cardData)) {
            UniversalCardBean universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
            notifyCallback.notifyUpdate(universalCardBean);
        } else {
            // The loading text is set before the fetch starts, so it is in place before any reply
            // can arrive.
            initLoadView(context, messageListViewHolder);
            loadCardData(context, messageListViewHolder, msg, notifyCallback);
        }
    }

    /**
     * Only the text changes; a reload listener set earlier by initErrorView stays attached.
     */
    void initLoadView(final Context context, final UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder viewHolder) {
        viewHolder.mLoadPromptTextView.setText(R.string.chatui_is_loading);
    }

    void initErrorView(final Context context, final UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder viewHolder, final Msg msg, final SchemeUtil.NotifyCallback notifyCallback) {
        viewHolder.mLoadPromptTextView.setText(R.string.chatui_reload);
        // Each tap shows the loading text again and starts a new fetch for the same message and
        // callback; taps are not throttled.
        viewHolder.mLoadPromptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLoadView(context, viewHolder);
                loadCardData(context, viewHolder, msg, notifyCallback);
            }
        });
    }

    void loadCardData(final Context context, final UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder viewHolder, final Msg msg, final SchemeUtil.NotifyCallback notifyCallback) {
        UniversalCardMsgHelper.fetchUniversalCardBean(msg, new CallBackListener<UniversalCardBean>() {
            @Override
            public void onResponse(UniversalCardBean universalCardBean) {
                Logg.d(TAG, "fetchUniversalCardBean,universalCardBean=" + JsonUtil.toJson(universalCardBean));
                // A null bean is handled the same way as an error.
                if (universalCardBean == null) {
                    // An identity check: the reload prompt is shown only if the holder still
                    // displays this same Msg object.
                    if (viewHolder.mLoadPromptTextView.getTag() == msg) {
                        initErrorView(context, viewHolder, msg, notifyCallback);
                    }
                } else {
                    // Success is forwarded even if the holder now shows another message. The
                    // callback from bindDetailView updates the message and the whole list, not
                    // this holder.
                    notifyCallback.notifyUpdate(universalCardBean);
                }

            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "loadCardData error", e);
                if (viewHolder.mLoadPromptTextView.getTag() == msg) {
                    initErrorView(context, viewHolder, msg, notifyCallback);
                }
            }
        });
    }

    static class UniversalCardLoadViewHolder {
        final ImageView mLoadImageView;
        final TextView mLoadPromptTextView;

        public UniversalCardLoadViewHolder(View itemView) {
            mLoadImageView = ViewHelper.findView(itemView, R.id.iv_load);
            mLoadPromptTextView = ViewHelper.findView(itemView, R.id.tv_load_prompt);
        }
    }
}
