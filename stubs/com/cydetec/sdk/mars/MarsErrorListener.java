// Stand-in for the long-link library: told when the long link fails (errType, errCode).
package com.cydetec.sdk.mars;

public interface MarsErrorListener {
    void onMarsError(int errType, int errCode);
}
