/*
 * Sends the group cancel-call request as long-link command 787; the TaskProperty annotation holds
 * the id and the rest is inherited from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 取消呼叫，command id 787
 */
@TaskProperty(cmdId = 787)
public class GroupDialingTerminateCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * Params map, response object and listener pass through unchanged.
     */
    public GroupDialingTerminateCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
