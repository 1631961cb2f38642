/*
 * Group dialing request that lists the called members in called_ucids instead of using the single
 * called_ucid, which every non-default constructor leaves null. It adds the conversation id and
 * title, optional per-user call record info and a push SDK version limit. Each non-default
 * constructor sets sdk_version_limit to the fixed 3.7.2 constant, while the empty constructor
 * leaves it null.
 */
package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizSrcBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;

import java.util.List;

public class GroupDialingRequestBean extends DialingRequestBean {
    // 呼叫群成员
    public List<String> called_ucids;

    public String conv_id;

    public List<GroupUserInfo> call_record_user_info;

    public String conv_title;

    // 推送 sdk 版本
    private static final String PUSH_SDK_VERSION_LIMIT = "3.7.2";
    public String sdk_version_limit;

    public GroupDialingRequestBean() {
    }

    public GroupDialingRequestBean(AVVersionBean version, String calling_ucid, String calling_avatar, String calling_name,
                              String calling_type, BizSrcBean biz_src, BizDataBean biz_data,
                              List<String> called_ucids, String conv_id, String conv_title) {
        // The single callee slot is null here because callees go in called_ucids; this parent
        // overload stores biz_src and takes a fresh ts.
        super(version, calling_ucid, null, calling_avatar, calling_name, calling_type, biz_src, biz_data);
        this.called_ucids = called_ucids;
        this.conv_id = conv_id;
        this.conv_title = conv_title;

        this.sdk_version_limit = PUSH_SDK_VERSION_LIMIT;
    }

    public GroupDialingRequestBean(AVVersionBean version, String calling_ucid, int room_id, String call_id,
                                   String calling_avatar, String calling_name, String calling_type,
                              BizSrcBean biz_src, BizDataBean biz_data, List<String> called_ucids, String conv_id,
                              List<GroupUserInfo> call_record_user_info, String conv_title) {
        // This parent constructor takes no business source, so biz_src is assigned right after it.
        super(version, calling_ucid, null, room_id, call_id, calling_avatar, calling_name, calling_type, biz_data);
        this.biz_src = biz_src;
        this.called_ucids = called_ucids;
        this.conv_id = conv_id;
        this.call_record_user_info = call_record_user_info;
        this.conv_title = conv_title;

        this.sdk_version_limit = PUSH_SDK_VERSION_LIMIT;
    }

    /**
     * The copy shares the source's list and bean references rather than duplicating them and takes
     * a new ts from the parent constructor. It does not carry over call_record_user_info,
     * called_phone or popup_duration.
     */
    public GroupDialingRequestBean(GroupDialingRequestBean requestBean) {
        super(requestBean.version, requestBean.calling_ucid, null,
                requestBean.room_id, requestBean.call_id,
                requestBean.calling_avatar, requestBean.calling_name, requestBean.calling_type, requestBean.biz_data);
        this.biz_src = requestBean.biz_src;
        this.called_ucids = requestBean.called_ucids;
        this.conv_id = requestBean.conv_id;
        this.conv_title = requestBean.conv_title;
        this.trace_Info = requestBean.trace_Info;

        this.sdk_version_limit = PUSH_SDK_VERSION_LIMIT;
    }
}
