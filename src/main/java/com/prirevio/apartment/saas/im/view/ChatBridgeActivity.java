/*
 * Chat screen subclass that, when the activity is being recreated from saved state, calls
 * BaseActivity.goToSplash before the parent chat setup in super.onCreate runs.
 */
package com.prirevio.apartment.saas.im.view;

import android.os.Bundle;

import com.prirevio.apartment.saas.base.BaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;

public class ChatBridgeActivity extends ChatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            BaseActivity.goToSplash(this);
        }
        super.onCreate(savedInstanceState);
    }
}
