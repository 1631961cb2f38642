/*
 * Sends the group call request as long-link command 784; TaskProperty supplies the id, and
 * MsgPackTaskWrapper supplies everything the constructor does not.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 呼叫请求，command id 784
 */
@TaskProperty(cmdId = 784)
public class GroupDialingRequestCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to the superclass unchanged.
     */
    public GroupDialingRequestCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
