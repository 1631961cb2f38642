package com.cydetec.sdk.im.event;

/**
 * The admin of a group conversation changed.
 */
public class GroupConvTransferEvent {
    public long convId;
    public String newAdminId;

    public GroupConvTransferEvent(long convId, String newAdminId) {
        this.convId = convId;
        this.newAdminId = newAdminId;
    }
}
