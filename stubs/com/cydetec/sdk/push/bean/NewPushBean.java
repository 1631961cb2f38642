// Stand-in for the push library: a push (JSON from the server), shown unless passThrough.
package com.cydetec.sdk.push.bean;

public class NewPushBean {
    public String title;
    public String desc;
    public String icon;
    public String actionUrl;
    public String executeUrl;
    public String statisKey;
    public boolean passThrough;
}
