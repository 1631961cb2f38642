/*
 * Identifies a GIF emoticon by its id and the id of its bag.
 */
package com.cydetec.sdk.im.bean.msg;

public class GifEmoticonMsgBean {
    public long emoticonId;
    public long emoticonBagId;
}
