package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;

import com.cydetec.sdk.chatui.R;

/**
 * The choices of a card-11 block as lines of text.
 */
class UniversalCardElevenCardTextBlockAdapter extends UniversalCardElevenCardSwitchBlockAdapter {

    UniversalCardElevenCardTextBlockAdapter(Context context) {
        super(context);
    }

    @Override
    protected int itemLayoutResId() {
        return R.layout.chatui_chat_item_card_block_text;
    }
}
