/*
 * Sends the group accept request as long-link command 788; the group ids run from 784 to 799, and
 * only the TaskProperty id differs between wrappers.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 接听，command id 788
 */
@TaskProperty(cmdId = 788)
public class GroupAcceptCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * Params map, response object and listener pass through unchanged.
     */
    public GroupAcceptCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
