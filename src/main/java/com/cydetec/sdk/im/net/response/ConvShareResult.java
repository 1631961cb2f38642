/*
 * Share data of a conversation: a QR code url, a sign and an expire_time.
 */
package com.cydetec.sdk.im.net.response;

public class ConvShareResult {
    public String qrcode_url;
    public String sign;
    public long expire_time;
}
