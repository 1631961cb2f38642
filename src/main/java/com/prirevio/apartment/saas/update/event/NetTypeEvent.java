package com.prirevio.apartment.saas.update.event;

/**
 * Not on Wi-Fi: the user confirms the download first.
 */
public class NetTypeEvent {
    public final boolean isForce;

    public NetTypeEvent(boolean isForce) {
        this.isForce = isForce;
    }
}
