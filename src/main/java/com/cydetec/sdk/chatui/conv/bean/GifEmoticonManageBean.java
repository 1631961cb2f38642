package com.cydetec.sdk.chatui.conv.bean;

/**
 * A collected emoticon: its id, picture url and local picture.
 */
public class GifEmoticonManageBean {

    public long id;
    public String url;
    public String pngPath;
}
