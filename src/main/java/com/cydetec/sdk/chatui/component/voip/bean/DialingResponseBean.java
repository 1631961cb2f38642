/*
 * Reply to a dialing request, carrying the call id and room plus the callee's avatar, name, chosen
 * call type, business data and trace info. The first constructor takes the version but no business
 * data, and the second takes the reverse. No constructor sets error or errno, so they stay null
 * and 0 unless assigned.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

public class DialingResponseBean {

    public AVVersionBean version;
    public String call_id;
    public int room_id;
    public String called_avatar;
    // 被叫姓名
    public String called_name;
    // 发起的通话类型
    public String calling_type;
    // 业务自定义数据
    public BizDataBean biz_data;
    public String error;
    public int errno;
    public TraceInfoBean trace_Info;

    public DialingResponseBean(AVVersionBean version, String call_id, int room_id, String called_avatar, String called_name, String calling_type, TraceInfoBean traceInfo) {
        this.version = version;
        this.call_id = call_id;
        this.room_id = room_id;
        this.called_avatar = called_avatar;
        this.called_name = called_name;
        this.calling_type = calling_type;
        this.trace_Info = traceInfo;
    }

    public DialingResponseBean(String call_id, int room_id, String called_avatar, String called_name,
                               String calling_type, TraceInfoBean traceInfo, BizDataBean biz_data) {
        this.call_id = call_id;
        this.room_id = room_id;
        this.called_avatar = called_avatar;
        this.called_name = called_name;
        this.biz_data = biz_data;
        this.calling_type = calling_type;
        this.trace_Info = traceInfo;
    }

    public DialingResponseBean() {
    }
}
