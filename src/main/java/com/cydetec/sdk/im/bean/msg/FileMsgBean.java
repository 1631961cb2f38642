/*
 * A file's name, size, type, download URL and preview URL.
 */
package com.cydetec.sdk.im.bean.msg;

public class FileMsgBean {
    public String name;
    public long size;
    public String type;
    public String url;
    public String previewUrl;
}
