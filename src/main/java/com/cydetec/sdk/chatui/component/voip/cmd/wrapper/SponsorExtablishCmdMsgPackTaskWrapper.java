/*
 * Sends the one-to-one notice that the initiator's connection is established, as long-link command
 * 774; the id is set by TaskProperty and the rest comes from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 主动方连接建立，command id 774
 */
@TaskProperty(cmdId = 774)
public class SponsorExtablishCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * Params map, response object and listener pass through unchanged.
     */
    public SponsorExtablishCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
