package com.cydetec.sdk.chatui.conv.redpoint.handler;

import com.cydetec.sdk.chatui.util.ChatUiSp;

/**
 * The "new" mark of one top-bar item, gone once the item was tapped.
 */
public class TopBarItemRedPoint {
    private final String mKey;

    public TopBarItemRedPoint(String itemId) {
        mKey = "chat_top_bar_item_" + itemId;
    }

    public boolean isRead() {
        return ChatUiSp.getInstance().isRedPointRead(mKey);
    }

    public void setHasRead() {
        ChatUiSp.getInstance().setHasRedPointRead(mKey);
    }
}
