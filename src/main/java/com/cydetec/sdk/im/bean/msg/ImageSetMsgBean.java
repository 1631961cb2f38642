/*
 * Holds the images of an image-set message as a string array.
 */
package com.cydetec.sdk.im.bean.msg;

public class ImageSetMsgBean {
    public String[] images;
}
