package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

/**
 * The actions on one phrase of the phrase management list.
 */
public interface OnPhraseClickListener {
    void onEdit(CommonLanguageItem item, int position);

    void onDelete(CommonLanguageItem item, int position);

    void onTopSticky(CommonLanguageItem item, int position);
}
