package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * An image of a mass message: the local file and the uploaded urls. type 1 is the add button row.
 */
public class MassSendingImageBean {
    public int type = 1;
    public String imagePath;
    public String imageUrl;
    public String thumbnail;

    public MassSendingImageBean() {
    }

    public MassSendingImageBean(String imagePath, String imageUrl, String thumbnail) {
        this.type = 0;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
    }
}
