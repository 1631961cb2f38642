/*
 * Sends the one-to-one screen click report as long-link command 781; TaskProperty carries the id
 * and MsgPackTaskWrapper provides the rest.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 界面点击上报，command id 781
 */
@TaskProperty(cmdId = 781)
public class UiClickCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to the superclass unchanged.
     */
    public UiClickCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
