package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;

public interface IExtras {
    /**
     * Marks the chat to be opened in independent mode.
     */
    IChatFragmentErtrasBuilderActions withIndependentMode();

    /**
     * In ChatFragmentExtrasBuilder this is the live bundle, not a copy.
     */
    Bundle get();
}
