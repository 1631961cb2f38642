package com.cydetec.sdk.chatui.component.contacts.ui;

/**
 * Runs when a virtual number request starts or ends.
 */
public interface VirtualNumberRequestCallback {
    void action();
}
