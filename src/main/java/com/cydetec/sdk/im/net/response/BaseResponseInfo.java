package com.cydetec.sdk.im.net.response;

/**
 * Envelope of every IM answer: errno 0 is success, error the server's text.
 */
public class BaseResponseInfo {
    public int errno;
    public String error;
}
