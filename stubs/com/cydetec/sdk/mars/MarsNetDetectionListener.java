// Stands in for the long-link library's network detection listener.
package com.cydetec.sdk.mars;

/**
 * Stand-in for the long-link library: the result of {@link MarsServiceProxy#startActiveCheck} as
 * JSON {"details":[{"detectType","detectIP","port","errorCode","rttStr"}]}.
 */
public interface MarsNetDetectionListener {
    void reportSignalDetectResults(String detectResult);
}
