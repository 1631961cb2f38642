// Stand-in for the long-link library: called on the main thread for every push.
package com.cydetec.sdk.mars;

public interface MarsPushDataListener {
    void onMarsPushDataArrived(MarsPushData marsPushData);
}
