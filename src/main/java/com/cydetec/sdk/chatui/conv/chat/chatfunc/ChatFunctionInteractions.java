package com.cydetec.sdk.chatui.conv.chat.chatfunc;

/**
 * Told when an item of the more-functions panel is tapped.
 */
public interface ChatFunctionInteractions {
    void onFunctionClicked(ChatFunctionItem functionItem);
}
