/*
 * Sends and cancels MarsTaskWrapper tasks on the long link, and exposes foreground state,
 * connection state and an error listener.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.mars.MarsErrorListener;
import com.cydetec.sdk.mars.MarsTaskWrapper;

public interface IMars {
    void sendMarsTask(MarsTaskWrapper marsTaskWrapper);

    void cancelMarsTask(MarsTaskWrapper marsTaskWrapper);

    void setForeground(boolean isForeground);

    boolean isMarsConnected();

    void setMarsErrorListener(MarsErrorListener marsErrorListener);
}
