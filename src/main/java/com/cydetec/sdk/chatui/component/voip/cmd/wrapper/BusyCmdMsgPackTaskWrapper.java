/*
 * Sends the one-to-one busy reply as long-link command 776; only the TaskProperty id differs from
 * the other call request wrappers.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 忙线，command id 776
 */
@TaskProperty(cmdId = 776)
public class BusyCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to MsgPackTaskWrapper unchanged.
     */
    public BusyCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
