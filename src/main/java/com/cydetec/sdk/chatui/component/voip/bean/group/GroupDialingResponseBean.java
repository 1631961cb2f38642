/*
 * Group form of the dialing reply that adds no fields. Each constructor passes its arguments
 * unchanged to the matching DialingResponseBean constructor, so the first carries the version
 * without business data and the second carries business data without the version.
 */
package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;

public class GroupDialingResponseBean extends DialingResponseBean {

    public GroupDialingResponseBean(AVVersionBean version, String call_id, int room_id, String called_avatar,
                                    String called_name, String calling_type, TraceInfoBean traceInfo) {
        super(version, call_id, room_id, called_avatar, called_name, calling_type, traceInfo);
    }

    public GroupDialingResponseBean(String call_id, int room_id, String called_avatar, String called_name,
                               String calling_type, TraceInfoBean traceInfo, BizDataBean biz_data) {
        super(call_id, room_id, called_avatar, called_name, calling_type, traceInfo, biz_data);
    }

    /**
     * Leaves every field at its default, including null version and zero room_id.
     */
    public GroupDialingResponseBean() {
    }
}
