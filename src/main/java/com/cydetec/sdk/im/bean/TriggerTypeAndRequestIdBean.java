/*
 * Bundles a trigger type and a request id string with the list of message results they belong to.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.MsgResult;

import java.util.List;

public class TriggerTypeAndRequestIdBean {
    public String triggerType;
    public String xRequestId;
    public List<MsgResult> msgResultList;

    public TriggerTypeAndRequestIdBean(String triggerType, String xRequestId, List<MsgResult> msgResultList) {
        this.triggerType = triggerType;
        this.xRequestId = xRequestId;
        this.msgResultList = msgResultList;
    }
}
