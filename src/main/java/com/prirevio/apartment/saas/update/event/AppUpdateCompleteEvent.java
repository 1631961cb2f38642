package com.prirevio.apartment.saas.update.event;

/**
 * The download finished and the package was handed to the installer.
 */
public class AppUpdateCompleteEvent {
    public final boolean isForce;

    public AppUpdateCompleteEvent(boolean isForce) {
        this.isForce = isForce;
    }
}
