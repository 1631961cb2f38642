package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Drag to reorder in the phrase screens (RecyclerView's ItemTouchHelper).
 */
public class ChatUIItemTouchHelper extends ItemTouchHelper {

    public ChatUIItemTouchHelper(Callback callback) {
        super(callback);
    }

    /** What a drag may do and how rows react. */
    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
