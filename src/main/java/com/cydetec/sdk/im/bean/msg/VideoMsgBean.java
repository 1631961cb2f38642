/*
 * Video message content: url and thumbnail url, width and height, frame rate, duration, type, size
 * and an md5 string.
 */
package com.cydetec.sdk.im.bean.msg;

public class VideoMsgBean {
    public String url;
    public String thumbnail_url;
    public int resolution_width;
    public int resolution_height;
    public int frame_rate;
    public long duration;
    public String type;
    public long size;
    public String md5;
}
