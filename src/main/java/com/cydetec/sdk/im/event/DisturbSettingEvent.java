/*
 * Event carrying a conversation id and its new disturb-setting type, both set by the constructor.
 */
package com.cydetec.sdk.im.event;

public class DisturbSettingEvent {
    public long convId;
    public int disturbSettingType;

    public DisturbSettingEvent(long convId, int disturbSettingType) {
        this.convId = convId;
        this.disturbSettingType = disturbSettingType;
    }
}
