package com.prirevio.apartment.saas.update.event;

/**
 * A message for the user about the update, such as a failed download.
 */
public class TipEvent {
    public final boolean isForce;
    public final String msg;

    public TipEvent(boolean isForce, String msg) {
        this.isForce = isForce;
        this.msg = msg;
    }
}
