/*
 * Signals that the callee got the call: the decoded CallTypeBean goes to receiveCallAckCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 被叫方已收到呼叫
 */
public class DialingAckCmd extends BaseCmd {

    public DialingAckCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        CallTypeBean bean = parse(data, CallTypeBean.class);
        // A null bean from a failed decode, or a call_id that isValidCmd rejects, ends the handler
        // silently.
        if (bean != null && mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveCallAckCmd(bean);
        }
    }
}
