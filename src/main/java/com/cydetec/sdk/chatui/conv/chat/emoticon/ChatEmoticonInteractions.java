package com.cydetec.sdk.chatui.conv.chat.emoticon;

import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

/**
 * What the emoticon panel asks of the chat: send a GIF, put an emoji in the input, delete.
 */
public interface ChatEmoticonInteractions {
    void sendGifEmoticon(GifEmoticonMsgBean msg);

    void sendEmoji(GifEmoticonManageBean emoji);

    void delete();
}
