// Stand-in for the push library: an older-format push, {title, type, data}.
package com.cydetec.sdk.push.bean;

public class PushBean {
    public String title;
    public String type;
    public String data;
}
