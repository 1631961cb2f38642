package com.cydetec.sdk.im.net.response;

/**
 * Where to PUT a file (pre_signed_url) and the URL it is read from afterwards (url).
 */
public class FilePreSignedBean {
    public String pre_signed_url;
    public String url;
}
