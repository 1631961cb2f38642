// Stands in for the long-link library's identify.
package com.cydetec.sdk.mars;

/**
 * Stand-in for the long-link library's identify: the bytes sent first on every new connection
 * (when {@code needIdentify}); the server's answer goes to the {@link MarsLongLinkIdentifyListener}.
 */
public class MarsLongLinkIdentify {
    public final boolean needIdentify;
    public final byte[] identifyData;

    public MarsLongLinkIdentify(boolean needIdentify, byte[] identifyData) {
        this.needIdentify = needIdentify;
        this.identifyData = identifyData;
    }
}
