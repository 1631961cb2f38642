/*
 * Picks the chat fragment from the conversation type in the intent extras: type 2 gets the group
 * fragment, and any other type gets the common one. Both are built from the same extras.
 */
package com.cydetec.sdk.chatui.conv.chat.main;

import android.os.Bundle;

import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;

/**
 * Hosts a one-to-one (type 1) or group (type 2) chat.
 */
public class CommonAndGroupConvChatActivity extends BaseConvChatActivity {

    @Override
    protected ChatFragment initConvChatFrgment(Bundle intentExtras) {
        if (ChatIntentExtrasAnalyser.analyseConvInfoExtras(intentExtras).convType == 2) {
            return GroupConvChatFragment.newInstance(intentExtras);
        }
        return CommonConvChatFragment.newInstance(intentExtras);
    }
}
