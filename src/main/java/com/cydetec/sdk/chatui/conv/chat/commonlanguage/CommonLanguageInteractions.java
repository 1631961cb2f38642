package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

/**
 * What the common-phrase panel asks of the chat around it.
 */
public interface CommonLanguageInteractions {
    void onCommonLanguageItemClick(CommonLanguageItem item, int position);

    /** Whether the panel opened by itself (the chat's default function). */
    boolean isAutoShow();

    void onShowCommmonLanguage();

    void onRefreshCommonLanguage();
}
