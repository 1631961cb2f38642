package com.cydetec.sdk.chatui.component.contacts.label;

import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * Base of the contact label screens.
 */
public abstract class BaseLabelActivity extends ChatUiBaseActivity {
}
