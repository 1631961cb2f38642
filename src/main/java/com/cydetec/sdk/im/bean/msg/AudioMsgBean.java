/*
 * An audio clip's URL, duration, size, type and text, plus a flag to show the text.
 */
package com.cydetec.sdk.im.bean.msg;

public class AudioMsgBean {
    public String url;
    public int duration;
    public long size;
    public String type;
    public String text;
    public boolean showText;
}
