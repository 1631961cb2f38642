/*
 * Content of a secret card message, which carries only a url.
 */
package com.cydetec.sdk.im.bean.msg;

public class SecretCardMsgBean {
    public String url;
}
