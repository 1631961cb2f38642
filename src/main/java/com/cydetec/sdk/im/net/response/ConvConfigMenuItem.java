/*
 * One entry in a conversation's settings menu: title, summary, jump_scheme and eventid as sent.
 */
package com.cydetec.sdk.im.net.response;

public class ConvConfigMenuItem {
    public String title;
    public String summary;
    public String jump_scheme;
    public String eventid;
}
