// Stands in for the long-link library's task.
package com.cydetec.sdk.mars;

/**
 * Stand-in for the long-link library's task: one request sent over the long link under the
 * command id of its class's {@link TaskProperty}. {@link MarsServiceProxy} sends
 * {@link #requestData()} and calls back on the main thread with either the server's answer or a
 * failure (ERR_*), once.
 */
public abstract class MarsTaskWrapper {
    public static final int ERR_NOT_CONNECTED = -1;
    public static final int ERR_TIMEOUT = -2;
    public static final int ERR_CANCELED = -3;

    /** How long the task waits for its answer. */
    public long timeoutMillis = 15000;

    /** The command id from {@link TaskProperty}, 0 when the class has none. */
    public int cmdId() {
        TaskProperty property = getClass().getAnnotation(TaskProperty.class);
        return property == null ? 0 : property.cmdId();
    }

    /** The request body. */
    public abstract byte[] requestData();

    /** The server's answer. */
    public abstract void onResponse(byte[] data);

    /** The task failed with one of the ERR_* codes. */
    public abstract void onFailed(int errCode);
}
