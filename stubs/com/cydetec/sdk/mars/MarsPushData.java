// Stand-in for the long-link library: one push from the server, its command id and body.
package com.cydetec.sdk.mars;

public class MarsPushData {
    public final int cmdId;
    public final byte[] data;

    public MarsPushData(int cmdId, byte[] data) {
        this.cmdId = cmdId;
        this.data = data;
    }
}
