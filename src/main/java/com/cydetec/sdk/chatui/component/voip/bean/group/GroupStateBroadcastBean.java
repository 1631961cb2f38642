package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;

import java.util.List;

/**
 * The state of a running group call, broadcast by the server: who is in it.
 */
public class GroupStateBroadcastBean {
    public String call_id;
    public List<GroupUserInfo> users;
    public TraceInfoBean trace_info;
}
