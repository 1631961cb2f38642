package com.cydetec.sdk.chatui.init.dependency;

/**
 * Host hook kept by ChatUiSdk for the official-account conversation pages.
 */
public interface ChatAccountConvLifecycleListener {
}
