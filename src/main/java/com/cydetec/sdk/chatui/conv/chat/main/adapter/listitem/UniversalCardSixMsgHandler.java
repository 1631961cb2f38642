package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

/**
 * Universal card 6: drawn like card 1 (title, text, picture, buttons).
 */
public class UniversalCardSixMsgHandler extends UniversalCardOneMsgHandler {
}
