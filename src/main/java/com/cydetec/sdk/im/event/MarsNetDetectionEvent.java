/*
 * Event carrying a detection result string to the onNetDetection handler.
 */
package com.cydetec.sdk.im.event;

public class MarsNetDetectionEvent {
    public String detectResult;

    public MarsNetDetectionEvent(String detectResult) {
        this.detectResult = detectResult;
    }
}
