/*
 * Rich text message content with a list of menu entries, each holding name, url, key and type
 * strings.
 */
package com.cydetec.sdk.im.bean.msg;

import java.util.List;

public class RichTextMsgBean {
    public String content;
    public List<MsgMenu> menus;

    public static class MsgMenu {
        public String name;
        public String url;
        public String key;
        public String type;
    }
}
