package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

/**
 * Universal card 7: drawn like card 1 (title, text, picture, buttons).
 */
public class UniversalCardSevenMsgHandler extends UniversalCardOneMsgHandler {
}
