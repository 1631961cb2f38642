/*
 * Sends the one-to-one hang-up request as long-link command 775; only the TaskProperty id sets it
 * apart, behaviour coming from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 挂断，command id 775
 */
@TaskProperty(cmdId = 775)
public class HangUpCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to MsgPackTaskWrapper unchanged.
     */
    public HangUpCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
