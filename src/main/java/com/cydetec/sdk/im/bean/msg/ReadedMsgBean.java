/*
 * Pairs a message id with a time, both held as long values.
 */
package com.cydetec.sdk.im.bean.msg;

public class ReadedMsgBean {
    public long msg_id;
    public long time;
}
