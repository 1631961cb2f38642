package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import java.util.List;

/**
 * What a function item's panel lists: buttons that each send a message.
 */
public class ChatFunctionData {
    public List<ButtonData> buttons;

    public static class ButtonData {
        public String title;
        public int msg_type;
        public String msg_payload;
        public String msg_attr;
    }
}
