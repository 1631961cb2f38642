/*
 * Content of a url card: title, text, cover url and target url.
 */
package com.cydetec.sdk.im.bean.msg;

public class UrlCardBean {
    public String title;
    public String content;
    public String coverUrl;
    public String url;
}
