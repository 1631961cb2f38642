package com.cydetec.sdk.im.net.response;

/**
 * The nickname a member has in a group.
 */
public class GroupConvLabel {
    public String ucid;
    public String nick;
}
