package com.cydetec.sdk.im.net.response;

/**
 * An uploaded image: the URLs of the original and of its thumbnail.
 */
public class UserSendImageBean {
    public String original;
    public String thumbnail;
}
