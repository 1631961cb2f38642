/*
 * Holds each conversation's urgent-message switch in one shared in-memory map; a conversation
 * never set reads as off.
 */
package com.cydetec.sdk.chatui.conv.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether urgent messages are allowed, per conversation, as the timely config said.
 */
public class UrgentMsgManager {
    private static final UrgentMsgManager sInstance = new UrgentMsgManager();

    private final Map<Long, Boolean> mSwitches = new HashMap<>();

    public static UrgentMsgManager getInstance() {
        return sInstance;
    }

    public void setConvUrgentSwitch(long convId, boolean enable) {
        mSwitches.put(convId, enable);
    }

    public boolean getConvUrgentSwitch(long convId) {
        Boolean enable = mSwitches.get(convId);
        // A missing entry yields false rather than failing to unbox.
        return enable != null && enable;
    }
}
