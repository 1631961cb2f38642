package com.cydetec.sdk.chatui.conv.bean;

import android.net.Uri;

/**
 * An audio file picked as report evidence: its local uri and path, its uploaded url, and its row type.
 */
public class AccuseAudioBean {

    public int type;
    public Uri audioUri;
    public String filePath;
    public String audioUrl;
    public String fileExtension;

    public AccuseAudioBean() {
    }

    public AccuseAudioBean(int type) {
        this.type = type;
    }
}
