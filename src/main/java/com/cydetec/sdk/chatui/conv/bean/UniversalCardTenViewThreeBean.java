package com.cydetec.sdk.chatui.conv.bean;

/**
 * Card 10 item view 3: a cover picture, a title and three lines.
 */
public class UniversalCardTenViewThreeBean {

    public String image_url;
    public String title;
    public String content1;
    public String content2;
    public String content3;
}
