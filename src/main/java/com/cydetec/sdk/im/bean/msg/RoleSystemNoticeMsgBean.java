/*
 * Carries two notice texts, one for the sender and one for the receiver.
 */
package com.cydetec.sdk.im.bean.msg;

public class RoleSystemNoticeMsgBean {
    public String sender_content;
    public String receiver_content;
}
