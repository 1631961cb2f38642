package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import com.cydetec.sdk.chatui.util.MsgDescriptionHandler;

/**
 * A row renderer registered by the host for its own message type, with the text that describes
 * such a message elsewhere (null for none).
 */
public interface IExternalMsgHandler extends INewMsgHandler {

    MsgDescriptionHandler newMsgDescriptionHandler();
}
