package com.cydetec.sdk.im.event;

/**
 * State of a sync started by a wake-up: 1 running, 2 done, 3 failed.
 */
public class WakeupSyncMsgEvent {
    public int state;

    public WakeupSyncMsgEvent(int state) {
        this.state = state;
    }
}
