package com.cydetec.sdk.chatui.conv.chat.chatintent;

/**
 * First step of building the bundle that opens a chat: who or which conversation.
 */
public interface IUserInfo {
    IChatFragmentErtrasBuilderActions userId(String userId);

    IChatFragmentErtrasBuilderActions user(String userId, String userName);

    IChatFragmentErtrasBuilderActions convId(long convId);

    IChatFragmentErtrasBuilderActions userWithConvType(String userId, String userName, int convType);

    IChatFragmentErtrasBuilderActions convInfo(long convId, int convType, String userId);

    IChatFragmentErtrasBuilderActions withoutConv();

    IChatFragmentErtrasBuilderActions sendToCurrentConv();
}
