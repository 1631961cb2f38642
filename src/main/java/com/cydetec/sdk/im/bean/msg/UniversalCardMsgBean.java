/*
 * Universal card content: a scheme, a description, push text and card data, all strings.
 */
package com.cydetec.sdk.im.bean.msg;

public class UniversalCardMsgBean {
    public String scheme;
    public String desc;
    public String push_content;
    public String cardData;
}
