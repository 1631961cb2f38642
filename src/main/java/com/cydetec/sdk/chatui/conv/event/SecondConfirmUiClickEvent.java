package com.cydetec.sdk.chatui.conv.event;

/**
 * The answer of the second-confirm dialog shown before a conversation is created.
 */
public class SecondConfirmUiClickEvent {
    public final boolean isConfim;

    public SecondConfirmUiClickEvent(boolean isConfim) {
        this.isConfim = isConfim;
    }
}
