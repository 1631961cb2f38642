package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;

import java.util.List;

/**
 * The server's answer to an invite: who was reached.
 */
public class GroupInviteResponseBean {
    public String call_id;
    public int errno;
    public String error;
    public List<String> called_ucids;
    public TraceInfoBean trace_Info;
}
