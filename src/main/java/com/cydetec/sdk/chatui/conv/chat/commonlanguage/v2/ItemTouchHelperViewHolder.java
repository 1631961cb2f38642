package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

/**
 * A row that shows when it is being dragged.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
