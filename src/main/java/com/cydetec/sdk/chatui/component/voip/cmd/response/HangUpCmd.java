/*
 * Ends the call on the peer's hang-up, forwarding the whole HangUpResponseBean to
 * receiveEndCallCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 对方挂断
 */
public class HangUpCmd extends BaseCmd {

    public HangUpCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        HangUpResponseBean bean = parse(data, HangUpResponseBean.class);
        // Skipped entirely when decoding fails or isValidCmd rejects the push's call_id.
        if (bean != null && mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveEndCallCmd(bean);
        }
    }
}
