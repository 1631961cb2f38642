package com.cydetec.sdk.im.bean.msg;

/**
 * Content of the type-802 message that replaces a withdrawn one.
 */
public class WithdrawMsgBean {
    public long msg_id;
    public int msg_type;
    public String msg_content;
    public String desc;
}
