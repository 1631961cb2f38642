package com.cydetec.sdk.chatui.conv.chat.main;

import android.os.Bundle;

import com.cydetec.sdk.chatui.conv.chat.ChatFragment;

/**
 * Hosts the chat with an official account (type 3).
 */
public class AccountConvChatActivity extends BaseConvChatActivity {

    @Override
    protected ChatFragment initConvChatFrgment(Bundle intentExtras) {
        return CommonConvChatFragment.newInstance(intentExtras);
    }
}
