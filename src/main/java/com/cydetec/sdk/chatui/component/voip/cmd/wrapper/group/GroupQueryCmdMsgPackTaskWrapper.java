/*
 * Sends the group call query as long-link command 795; the id comes from TaskProperty and all
 * other behaviour from MsgPackTaskWrapper.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 查询呼叫，command id 795
 */
@TaskProperty(cmdId = 795)
public class GroupQueryCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to MsgPackTaskWrapper unchanged.
     */
    public GroupQueryCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
