package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * The server's answer to a call query: the call's request, and whether it is still ringing.
 */
public class QueryResponseBean {
    public boolean valid;
    public AVVersionBean version;
    public String calling_ucid;
    public String called_ucid;
    public int room_id;
    public String call_id;
    public String calling_avatar;
    public String calling_name;
    public String calling_type;
    public BizDataBean biz_data;
    public int popup_duration;
}
