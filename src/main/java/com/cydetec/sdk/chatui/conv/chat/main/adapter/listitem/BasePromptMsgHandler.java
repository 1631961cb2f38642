/*
 * Drives a prompt row in the same two steps as message rows but shares no parts: getView inflates
 * the subclass's layoutResId() and keeps the holder returned by initPromptViewHolder, then
 * bindView stores the message and position in fields and calls the subclass's bindView(), which
 * reads them from those fields. getView must come first, since mViewHolder is null until it runs.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * A prompt row of the chat's own making (no avatar, no status): its layout and holder come from
 * the subclass.
 */
public abstract class BasePromptMsgHandler implements MsgItemHandler {

    protected final Context mActivityContext;
    protected final Context mContext;
    protected final ChatContext mChatContext;
    protected final ChatAdapter mChatAdapter;
    /**
     * Whatever initPromptViewHolder returned; subclasses supply their own holder that extends
     * BasePromptViewHolder.
     */
    protected BasePromptViewHolder mViewHolder;
    protected Msg mMsg;
    protected int mPosition;

    public BasePromptMsgHandler(MsgHandlerParam param) {
        mActivityContext = param.mActivityContext;
        mContext = param.mContext;
        mChatContext = param.mChatContext;
        mChatAdapter = param.mChatAdapter;
    }

    public abstract int layoutResId();

    public abstract BasePromptViewHolder initPromptViewHolder(View parent);

    public abstract void bindView();

    @Override
    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(layoutResId(), parent, false);
        mViewHolder = initPromptViewHolder(view);
        return view;
    }

    @Override
    public void bindView(View itemView, Msg msg, int position) {
        mMsg = msg;
        mPosition = position;
        bindView();
    }

    /**
     * Empty marker type that subclass holders extend with their own views.
     */
    public static class BasePromptViewHolder {
    }
}
