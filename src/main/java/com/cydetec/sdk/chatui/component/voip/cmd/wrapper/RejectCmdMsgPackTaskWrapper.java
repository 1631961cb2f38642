/*
 * Sends the one-to-one reject request as long-link command 773; only the TaskProperty id differs,
 * with behaviour inherited from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 拒接，command id 773
 */
@TaskProperty(cmdId = 773)
public class RejectCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to MsgPackTaskWrapper unchanged.
     */
    public RejectCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
