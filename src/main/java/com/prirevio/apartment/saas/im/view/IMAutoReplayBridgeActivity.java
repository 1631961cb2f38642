/*
 * Message-options screen subclass that calls BaseActivity.goToSplash when the application's
 * getAlreadyInit returns null.
 */
package com.prirevio.apartment.saas.im.view;

import android.os.Bundle;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.base.BaseActivity;
import com.cydetec.sdk.chatui.component.option.MsgOptionsActivity;

public class IMAutoReplayBridgeActivity extends MsgOptionsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(LjApplication.instance.getAlreadyInit() == null){
            BaseActivity.goToSplash(this);
        }
        // super.onCreate runs in both branches, so the parent screen is still built after
        // goToSplash.
        super.onCreate(savedInstanceState);
    }
}
