/*
 * Reacts to the peer answering: the push is decoded into a CallTypeBean and handed to
 * receiveAcceptCallCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 对方接听
 */
public class AcceptCmd extends BaseCmd {

    public AcceptCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        CallTypeBean bean = parse(data, CallTypeBean.class);
        // Both guards must pass: a failed decode gives null, and a call_id that isValidCmd rejects
        // is dropped without any callback.
        if (bean != null && mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveAcceptCallCmd(bean);
        }
    }
}
