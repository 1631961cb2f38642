// Stand-in for the long-link library: receives the server's answer to the identify.
package com.cydetec.sdk.mars;

public interface MarsLongLinkIdentifyListener {
    void onMarsLongLinkIdentifyResponse(byte[] bytes);
}
