package com.cydetec.sdk.chatui.conv.redpoint.handler;

import com.cydetec.sdk.chatui.util.ChatUiSp;

/**
 * The "new" mark of one function item, gone once the item was tapped.
 */
public class FunctionItemRedPoint {
    private final String mKey;

    public FunctionItemRedPoint(String itemId) {
        mKey = "chat_function_item_" + itemId;
    }

    public boolean isRead() {
        return ChatUiSp.getInstance().isRedPointRead(mKey);
    }

    public void setHasRead() {
        ChatUiSp.getInstance().setHasRedPointRead(mKey);
    }
}
