package com.cydetec.sdk.chatui.conv.chat;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Told when a chat page enters a conversation and when it leaves it.
 */
public interface ConversationChangedListener {
    void onConversationEnter(ConvBean convBean);

    void onConversationQuit(ConvBean convBean);
}
