/*
 * Plain fields read from a message's attributes, all optional and left at Java defaults when
 * absent.
 */
package com.cydetec.sdk.im.bean.msg;

/**
 * The display-related attributes of a received message.
 */
public class BaseMsgAttrBean {
    public boolean receipt;
    public boolean isUrgent;
    public boolean important_msg;
    public long reply_msg_id;
    public boolean hide_avatar;
    public String avatar_url;
    public String avatar_jump_url;
    public String expand_scheme;
    public String cardData;
    public String sensitive_image;
}
