package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Asks a group chat to pin a message at the top.
 */
public class StickMessageTopEvent {

    public final ConvBean convBean;
    public final Msg msg;

    public StickMessageTopEvent(ConvBean convBean, Msg msg) {
        this.convBean = convBean;
        this.msg = msg;
    }
}
