/*
 * Plain data holder for one auto-reply setting: the target ucid, an on flag, the delay and the
 * reply text.
 */
package com.cydetec.sdk.chatui.conv.bean;

public class AutoReplyBean {
    public String ucid;//发给某个人设置自动回复时，需要传做需要回复的人ucid
    public int enable;//是否开启自动回复
    /**
     * The delay exists both in minutes and in seconds, as two separate fields.
     */
    public int wait;//时间间隔，单位分钟
    public int wait_sec;//时间间隔，单位秒
    public String content;//回复内容

    @Override
    public String toString() {
        return "AutoReplyBean{" +
                "ucid='" + ucid + '\'' +
                ", enable=" + enable +
                ", wait=" + wait +
                ", wait_sec=" + wait_sec +
                ", content='" + content + '\'' +
                '}';
    }
}
