package com.cydetec.sdk.chatui.component.contacts.label;

/**
 * Asks for the next page of contacts.
 */
public interface ContactPageRequester {
    void request();
}
