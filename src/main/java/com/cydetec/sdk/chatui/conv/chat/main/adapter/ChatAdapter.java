/*
 * Holds the chat's message list and renders it through per-type handlers. getItemViewType asks
 * MsgHandlerManager for a type per message, and onCreateViewHolder obtains the handler for that
 * type and keeps it in the holder. onBindViewHolder then lets the same handler bind each message.
 * MsgHandlerParam is built from this adapter, the contexts and the chat context, so handlers reach
 * shared chat state through it. onChatImageClicked gathers the list's type -2 messages into a
 * browse list for the chat's operation dependency.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgItemHandler;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's message list: each row type gets its handler from MsgHandlerManager, which draws it.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ItemViewHolder> {

    /** Told which row was just drawn. */
    public interface IItemLoadListener {
        void onItemRender(int position);
    }

    /** Message 1 redraws the list (e.g. when a withdrawn text can no longer be re-edited). */
    public final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other codes are ignored. Sending 1 from any thread redraws the whole list on the
            // main thread.
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };

    private final Context mActivityContext;
    private final ChatContext mChatContext;
    private final MsgHandlerParam mMsgHandlerParam;
    private final MsgHandlerManager mMsgHandlerManager;
    /**
     * setDatas replaces the contents rather than the reference, so a list obtained from getDatas
     * stays the live list.
     */
    private final List<Msg> mDatas = new ArrayList<>();
    private IItemLoadListener mItemLoadListener;

    public ChatAdapter(Context activityContext, Context context, ChatContext chatContext, boolean isIndependentMode) {
        mActivityContext = activityContext;
        mChatContext = chatContext;
        mMsgHandlerParam = new MsgHandlerParam(this, activityContext, context, chatContext, isIndependentMode);
        mMsgHandlerManager = new MsgHandlerManager(mMsgHandlerParam);
    }

    public void setLastListner(IItemLoadListener listener) {
        mItemLoadListener = listener;
    }

    /** The adapter's own list; callers may change it and then notify. */
    public List<Msg> getDatas() {
        return mDatas;
    }

    public void setDatas(List<Msg> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here; the caller must notify after adding, as with changes made through
     * getDatas.
     */
    public void add(Msg msg) {
        mDatas.add(msg);
    }

    public Msg getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        mChatContext.setGroupConvConfig(groupConvConfig);
    }

    public void updateUserProfileUrl(String userProfileUrl) {
        // Stored in both the handler parameters and the chat context, so each place has the same
        // URL.
        mMsgHandlerParam.setUserProfilePage(userProfileUrl);
        mChatContext.setUserProfileUrl(userProfileUrl);
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here must be one that obtain accepts in onCreateViewHolder.
        return mMsgHandlerManager.getItemViewType(mDatas.get(position));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A handler is obtained per view holder and kept with it, so a recycled row is bound by
        // the handler that made its view.
        MsgItemHandler handler = mMsgHandlerManager.obtain(viewType);
        return new ItemViewHolder(handler.getView(parent), handler);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.mHandler.bindView(holder.itemView, mDatas.get(position), position);
        if (mItemLoadListener != null) {
            // Called on every bind, including rebinds of rows scrolled back into view.
            mItemLoadListener.onItemRender(position);
        }
    }

    /**
     * Opens the picture browser on every picture of the list, starting at the tapped one.
     */
    public void onChatImageClicked(ChatImageClickEvent event) {
        List<ChatImageBrowseBean> images = new ArrayList<>();
        int index = 0;
        for (Msg msg : mDatas) {
            if (msg.getMsgType() != -2) {
                continue;
            }
            ChatImageBrowseBean bean = new ChatImageBrowseBean();
            UserSendImageBean imageBean = MsgContentUtils.getImageBean(msg);
            if (imageBean != null) {
                bean.originalUrl = imageBean.original;
                bean.thumbnailUrl = imageBean.thumbnail;
            }
            // When the message has no file path, the locally cached path for its conversation and
            // message id is used. That path can still be empty, and the browser then falls back to
            // the URLs.
            bean.filePath = TextUtils.isEmpty(msg.getFilePath())
                    ? ChatUiSp.getInstance().getImageLocalCache(msg.getConvId(), msg.getMsgId()) : msg.getFilePath();
            bean.msgId = msg.getMsgId();
            // This is an identity comparison: the tapped message must be the same object as the
            // one in the list, otherwise browsing starts at 0. For example, type -2 messages at
            // rows 2, 5 and 8 with row 5 tapped give index 1.
            if (msg == event.msg) {
                index = images.size();
            }
            images.add(bean);
        }
        // If there are no pictures, nothing opens.
        if (images.isEmpty()) {
            return;
        }
        mChatContext.getChatMsgOperationDependency().onImageMsgClick(mActivityContext, mChatContext.getConvBean(),
                event.msg, event.view, images, index);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final MsgItemHandler mHandler;

        ItemViewHolder(View itemView, MsgItemHandler handler) {
            super(itemView);
            mHandler = handler;
        }
    }
}
