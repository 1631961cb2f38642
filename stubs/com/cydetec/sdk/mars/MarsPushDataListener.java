package com.cydetec.sdk.mars;

/** Stand-in for the long-link library: called on the main thread for every push. */
public interface MarsPushDataListener {
    void onMarsPushDataArrived(MarsPushData marsPushData);
}
