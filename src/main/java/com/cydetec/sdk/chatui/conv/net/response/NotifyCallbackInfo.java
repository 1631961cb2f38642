package com.cydetec.sdk.chatui.conv.net.response;

import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;

import java.util.List;

/**
 * The answer of a UI notice: a toast, a scheme to run, and top-bar or menu items to show.
 */
public class NotifyCallbackInfo {

    public String show_response;
    public String action_url;
    public TopBarInfo top_bar;
    public ChatFunctionItem menu_action;
    public List<ChatFunctionItem> menu_actions;
}
