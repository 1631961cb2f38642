/*
 * Adds the group parts to the single-call query answer: the called users, the conversation's id
 * and title, the members' record info and the trace info.
 */
package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;

import java.util.List;

/**
 * The server's answer to a group call query.
 */
public class GroupQueryResponseBean extends QueryResponseBean {
    public List<String> called_ucids;
    public String conv_id;
    public List<GroupUserInfo> call_record_user_info;
    public String conv_title;
    public TraceInfoBean trace_info;
}
