/*
 * A sub-button under a menu button, carrying only a name and a url.
 */
package com.cydetec.sdk.im.net.response;

public class AccountMenuSubButtonInfo {
    public String name;
    public String url;
}
