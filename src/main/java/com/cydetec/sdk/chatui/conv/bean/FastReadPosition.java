package com.cydetec.sdk.chatui.conv.bean;

/**
 * A place in the message list the jump button can go to, such as the first unread message.
 */
public class FastReadPosition {

    public enum Type {
        normal_unread
    }

    public int position;
    public int minShowPosition;
    public String desc;
    public boolean show;
    public Type type;

    public FastReadPosition(int position, int minShowPosition, String desc, boolean show, Type type) {
        this.position = position;
        this.minShowPosition = minShowPosition;
        this.desc = desc;
        this.show = show;
        this.type = type;
    }
}
