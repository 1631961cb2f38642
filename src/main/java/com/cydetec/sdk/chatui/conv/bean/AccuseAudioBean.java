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

    /** The trailing "add file" row (type 1). */
    public AccuseAudioBean() {
        this.type = 1;
    }

    /** A picked audio file. */
    public AccuseAudioBean(String fileExtension, Uri audioUri) {
        this.fileExtension = fileExtension;
        this.audioUri = audioUri;
    }

    public AccuseAudioBean(int type) {
        this.type = type;
    }
}
