package com.cydetec.sdk.chatui.conv.chat.main;

import android.os.Bundle;

/**
 * Switches an open chat page to the conversation a new bundle names.
 */
public interface IResetConversation {
    void resetConversation(Bundle bundle);
}
