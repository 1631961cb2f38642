/*
 * Public card message content: title, text, image strings, a scheme and a url.
 */
package com.cydetec.sdk.im.bean.msg;

public class PublicCardMsgBean {
    public String title;
    public String content;
    public String[] images;
    public String scheme;
    public String url;
}
