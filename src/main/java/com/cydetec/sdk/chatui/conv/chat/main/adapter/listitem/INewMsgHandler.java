package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

/**
 * Makes a new row handler for each row the list creates.
 */
public interface INewMsgHandler {

    MsgItemHandler newHandler(MsgHandlerParam param);
}
