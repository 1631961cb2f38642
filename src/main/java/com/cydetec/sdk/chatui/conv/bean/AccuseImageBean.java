package com.cydetec.sdk.chatui.conv.bean;

/**
 * A picture picked as report evidence: local path, uploaded url and its row type.
 */
public class AccuseImageBean {

    public int type;
    public String imagePath;
    public String imageUrl;
}
