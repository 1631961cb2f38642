package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * The top bar should show or hide, folded or not.
 */
public class TopBarFoldChangeEvent {
    public final boolean needShow;
    public final boolean isFold;

    public TopBarFoldChangeEvent(boolean needShow, boolean isFold) {
        this.needShow = needShow;
        this.isFold = isFold;
    }
}
