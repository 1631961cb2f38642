/*
 * Plain holder for the signed-in user's id, name, avatar url and city code. The three-argument
 * constructor leaves cityCode null.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * The signed-in user as the host describes it.
 */
public class MyInfoBean {

    public String userId;
    public String userName;
    public String avatarUrl;
    public String cityCode;

    public MyInfoBean() {
    }

    public MyInfoBean(String userId, String userName, String avatarUrl) {
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
    }
}
