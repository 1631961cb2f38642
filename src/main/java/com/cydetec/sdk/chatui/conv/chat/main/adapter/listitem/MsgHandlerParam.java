/*
 * Bundles the adapter, the two contexts and the chat context that message handlers read from, so
 * each handler is built from one object.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;

import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;

/**
 * 统一管理消息处理器所需的参数
 */
public class MsgHandlerParam {
    public final ChatAdapter mChatAdapter;
    public final Context mActivityContext;
    public final Context mContext;
    public final ChatContext mChatContext;
    /**
     * Unlike the final fields, this flag and userProfilePage stay writable after construction; the
     * constructor argument overwrites the false default.
     */
    public boolean isIndependentMode = false;

    public MsgHandlerParam(ChatAdapter chatAdapter, Context activityContext, Context context, ChatContext chatContext,boolean isIndependentMode) {
        this.mChatAdapter = chatAdapter;
        this.mActivityContext = activityContext;
        this.mContext = context;
        this.mChatContext = chatContext;
        this.isIndependentMode = isIndependentMode;
    }

    public String userProfilePage;

    public void setUserProfilePage(String userProfilePage) {
        this.userProfilePage = userProfilePage;
    }
}
