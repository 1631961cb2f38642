/*
 * Sends the one-to-one call request as long-link command 768; TaskProperty supplies the id, and
 * MsgPackTaskWrapper supplies everything the constructor does not.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 呼叫请求，command id 768
 */
@TaskProperty(cmdId = 768)
public class DialingRequestCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to the superclass unchanged.
     */
    public DialingRequestCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
