/*
 * Declares the MessagePack Mars task for command id 816; the constructor only passes the parameter
 * map, response object and callback on to MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

@TaskProperty(cmdId = 816)
public class NetQualityCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    public NetQualityCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
