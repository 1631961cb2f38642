/*
 * Holds the original and the thumbnail image references.
 */
package com.cydetec.sdk.im.bean.msg;

public class ImageMsgBean {
    public String original;
    public String thumbnail;
}
