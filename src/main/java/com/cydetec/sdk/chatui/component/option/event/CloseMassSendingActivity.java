package com.cydetec.sdk.chatui.component.option.event;

/**
 * Closes the mass-sending screen: its messages were handed on.
 */
public class CloseMassSendingActivity {
}
