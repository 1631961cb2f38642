/*
 * Sends the one-to-one incoming-call acknowledgement as long-link command 770; the id comes from
 * TaskProperty and all behaviour from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 来电确认，command id 770
 */
@TaskProperty(cmdId = 770)
public class DialingAckCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * Params map, response object and listener pass through unchanged.
     */
    public DialingAckCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
