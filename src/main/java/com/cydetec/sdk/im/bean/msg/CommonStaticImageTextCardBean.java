/*
 * Holds the scheme and the URL opened when the card is clicked.
 */
package com.cydetec.sdk.im.bean.msg;

public class CommonStaticImageTextCardBean {
    public String click_scheme;
    public String click_url;
}
