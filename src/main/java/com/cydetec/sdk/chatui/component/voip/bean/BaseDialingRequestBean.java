/*
 * Carries the caller-side data for starting a call as public fields: version, both parties' ids,
 * call id and room, caller display data, call type, business data, trace info and a timestamp. The
 * two argument constructors differ only in whether room_id and call_id are supplied. No
 * constructor sets trace_Info, called_phone or popup_duration, so code that needs them assigns the
 * fields after construction.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

public class BaseDialingRequestBean {
    public AVVersionBean version;
    public String calling_ucid;
    public String called_ucid;
    public String call_id;
    public int room_id;
    public String calling_avatar;
    // 主叫姓名
    public String calling_name;
    // 通话类型
    public String calling_type;
    // 业务自定义数据
    public BizDataBean biz_data;
    // 发起通话时间戳
    public long ts;

    public TraceInfoBean trace_Info;

    // 被叫号码
    public String called_phone;

    public int popup_duration;

    /**
     * Leaves ts at 0 and every reference null.
     */
    public BaseDialingRequestBean() {
    }

    /**
     * Leaves room_id at 0 and call_id null.
     */
    public BaseDialingRequestBean(AVVersionBean version, String calling_ucid, String called_ucid, String calling_avatar, String calling_name,
                                  String calling_type, BizDataBean biz_data) {
        this.version = version;
        this.calling_ucid = calling_ucid;
        this.called_ucid = called_ucid;
        this.calling_avatar = calling_avatar;
        this.calling_name = calling_name;
        this.biz_data = biz_data;
        this.calling_type = calling_type;
        // Time is taken at construction in epoch milliseconds, so a bean built early and sent
        // later carries the earlier time.
        this.ts = System.currentTimeMillis();
    }

    public BaseDialingRequestBean(AVVersionBean version, String calling_ucid, String called_ucid,
                                  int room_id, String call_id, String calling_avatar, String calling_name,
                                  String calling_type, BizDataBean biz_data) {
        this.version = version;
        this.calling_ucid = calling_ucid;
        this.called_ucid = called_ucid;
        this.room_id = room_id;
        this.call_id = call_id;
        this.calling_avatar = calling_avatar;
        this.calling_name = calling_name;
        this.calling_type = calling_type;
        this.biz_data = biz_data;
        this.ts = System.currentTimeMillis();
    }
}
