/*
 * Handles the peer declining the call; only call_id is decoded, and receiveRejectCallCmd is called
 * with no arguments.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallIdBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 对方拒接
 */
public class RejectCmd extends BaseCmd {

    public RejectCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        CallIdBean bean = parse(data, CallIdBean.class);
        // A failed decode or a call_id rejected by isValidCmd leaves the call state untouched.
        if (bean != null && mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveRejectCallCmd();
        }
    }
}
