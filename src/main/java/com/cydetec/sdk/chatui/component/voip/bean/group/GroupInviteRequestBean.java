package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;

import java.util.List;

/**
 * Invites more members into a running group call.
 */
public class GroupInviteRequestBean {
    public String call_id;
    public List<String> called_ucids;
    public List<GroupUserInfo> call_record_user_info;
    public TraceInfoBean trace_Info;
}
