package com.prirevio.apartment.saas.update.event;

/**
 * A newer version exists; hasLocal tells that its package is already downloaded.
 */
public class VerInfoRequestCompleteEvent {
    public final boolean isForce;
    public final boolean hasLocal;
    public final String desc;
    public final String displayVersion;

    public VerInfoRequestCompleteEvent(boolean isForce, boolean hasLocal, String desc, String displayVersion) {
        this.isForce = isForce;
        this.hasLocal = hasLocal;
        this.desc = desc;
        this.displayVersion = displayVersion;
    }
}
