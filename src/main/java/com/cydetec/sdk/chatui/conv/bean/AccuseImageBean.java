package com.cydetec.sdk.chatui.conv.bean;

/**
 * A picture picked as report evidence: local path, uploaded url and its row type.
 */
public class AccuseImageBean {

    public int type;
    public String imagePath;
    public String imageUrl;

    /** The trailing "add image" row (type 1). */
    public AccuseImageBean() {
        this.type = 1;
    }

    /** An uploaded picture: its local path and url. */
    public AccuseImageBean(String imagePath, String imageUrl) {
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
    }
}
