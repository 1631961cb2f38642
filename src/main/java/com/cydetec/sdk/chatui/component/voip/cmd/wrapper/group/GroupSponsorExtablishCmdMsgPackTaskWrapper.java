/*
 * Sends the group notice that the initiator's connection is established, as long-link command 790;
 * TaskProperty holds the id and MsgPackTaskWrapper supplies the rest.
 */
package com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * @description 主动方连接建立，command id 790
 */
@TaskProperty(cmdId = 790)
public class GroupSponsorExtablishCmdMsgPackTaskWrapper<R> extends MsgPackTaskWrapper {

    /**
     * All three arguments go to the superclass unchanged.
     */
    public GroupSponsorExtablishCmdMsgPackTaskWrapper(Map paramsMap, Object response, CallBackListener callBackListener) {
        super(paramsMap, response, callBackListener);
    }
}
