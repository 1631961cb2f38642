package com.cydetec.sdk.im.bean;

/**
 * Local paths of a video message before upload; kept as JSON in Msg.filePath.
 */
public class VideoLocalCacheBean {
    public String local_video_path;
    public String local_thumbnail_path;
}
