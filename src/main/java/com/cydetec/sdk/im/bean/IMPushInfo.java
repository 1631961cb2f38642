package com.cydetec.sdk.im.bean;

/**
 * The message a tapped notification points at.
 */
public class IMPushInfo {
    public long conv_id;
    public int conv_type;
    public long msg_id;
    public long msg_local_id;
    public String from_ucid;
    public String redirect_url;
    public String redirect_scheme;
}
