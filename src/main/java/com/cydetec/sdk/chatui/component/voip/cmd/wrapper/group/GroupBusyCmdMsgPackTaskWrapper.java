/*
 * Sends the group busy reply as long-link command 792; TaskProperty holds the id and all other
 * behaviour is inherited from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 忙线，command id 792
 */
@TaskProperty(cmdId = 792)
public class GroupBusyCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to MsgPackTaskWrapper unchanged.
     */
    public GroupBusyCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
