/*
 * One official account as listed by the server: its ucid, name, avatar and description.
 */
package com.cydetec.sdk.im.net.response;

public class AccountDetailInfo {
    public String ucid;
    public String name;
    public String avatar;
    public String desc;
}
