/*
 * Sends the one-to-one notice receipt as long-link command 783; the id is set by TaskProperty and
 * the rest is inherited from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 通知回执，command id 783
 */
@TaskProperty(cmdId = 783)
public class NoticeCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to the superclass unchanged.
     */
    public NoticeCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
