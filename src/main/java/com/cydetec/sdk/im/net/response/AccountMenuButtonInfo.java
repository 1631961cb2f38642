/*
 * One account menu button: its name, its url and its sub_button list.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class AccountMenuButtonInfo {
    public String name;
    public String url;
    public List<AccountMenuSubButtonInfo> sub_button;
}
