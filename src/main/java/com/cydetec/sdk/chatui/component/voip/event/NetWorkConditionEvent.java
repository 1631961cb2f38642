package com.cydetec.sdk.chatui.component.voip.event;

/**
 * The network quality of the running call, as the RTC engine reports it.
 */
public class NetWorkConditionEvent implements IEvent {
    public final String quality;

    public NetWorkConditionEvent(String quality) {
        this.quality = quality;
    }
}
