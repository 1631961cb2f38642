package com.cydetec.sdk.mars;

/** Stand-in for the long-link library: receives the server's answer to the identify. */
public interface MarsLongLinkIdentifyListener {
    void onMarsLongLinkIdentifyResponse(byte[] bytes);
}
