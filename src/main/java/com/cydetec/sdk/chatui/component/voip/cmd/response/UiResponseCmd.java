/*
 * Forwards a call screen sent by the server, decoded as a UiResponseBean, to receiveUiResponseCmd.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallAction;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * @description 服务端下发的通话界面
 */
public class UiResponseCmd extends BaseCmd {

    public UiResponseCmd(ICallAction callAction) {
        super(callAction);
    }

    public void action(Context context, MarsPushData data) {
        UiResponseBean bean = parse(data, UiResponseBean.class);
        // Screens for a call_id that isValidCmd rejects are discarded, as are pushes whose JSON
        // does not decode.
        if (bean != null && mICallAction.isValidCmd(bean.call_id)) {
            mICallAction.receiveUiResponseCmd(bean);
        }
    }
}
