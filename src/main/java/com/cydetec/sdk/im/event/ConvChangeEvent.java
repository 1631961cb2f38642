/*
 * Event carrying a conversation id, a new title and a flag to the onConvChanged handler; the
 * three-argument constructor leaves newAvatar null, and neither constructor sets peerUcid.
 */
package com.cydetec.sdk.im.event;

/**
 * One conversation's title, avatar or members changed.
 */
public class ConvChangeEvent {
    public long convId;
    public String newTitle;
    public boolean needUpdateNum;
    public String newAvatar;
    public String peerUcid;

    public ConvChangeEvent(long convId, String newTitle, boolean needUpdateNum) {
        this(convId, newTitle, needUpdateNum, null);
    }

    public ConvChangeEvent(long convId, String newTitle, boolean needUpdateNum, String newAvatar) {
        this.convId = convId;
        this.newTitle = newTitle;
        this.needUpdateNum = needUpdateNum;
        this.newAvatar = newAvatar;
    }
}
