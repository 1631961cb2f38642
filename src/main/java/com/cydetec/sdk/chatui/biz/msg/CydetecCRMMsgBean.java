package com.cydetec.sdk.chatui.biz.msg;

/**
 * A customer-service (CRM) message; its type picks how it is drawn.
 */
public class CydetecCRMMsgBean {
    public int type;
}
