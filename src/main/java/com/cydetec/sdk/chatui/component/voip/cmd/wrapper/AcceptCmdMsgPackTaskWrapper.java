/*
 * Sends the one-to-one accept request as long-link command 772; the TaskProperty annotation
 * carries the id and everything else is inherited from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 接听，command id 772
 */
@TaskProperty(cmdId = 772)
public class AcceptCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * Params map, response object and listener pass through unchanged.
     */
    public AcceptCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
