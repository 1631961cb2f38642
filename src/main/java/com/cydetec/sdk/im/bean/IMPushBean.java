package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A new message that should be shown as a notification, with its conversation.
 */
public class IMPushBean {
    public Msg msg;
    public ConvBean convBean;

    public IMPushBean(Msg msg, ConvBean convBean) {
        this.msg = msg;
        this.convBean = convBean;
    }
}
