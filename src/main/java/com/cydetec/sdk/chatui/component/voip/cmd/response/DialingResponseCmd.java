/*
 * Passes the server's reply to an outgoing call request on to receiveCallResponseCmd as a
 * DialingResponseBean.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 呼叫请求的服务端回复
 */
public class DialingResponseCmd extends BaseCmd {

    public DialingResponseCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        DialingResponseBean bean = parse(data, DialingResponseBean.class);
        // Unlike the handlers that check call_id, this one skips isValidCmd, so any reply that
        // parses is forwarded.
        if (bean != null) {
            mICallAction.receiveCallResponseCmd(bean);
        }
    }
}
