/*
 * Holds the server timestamp returned by the time config sync.
 */
package com.cydetec.sdk.im.net.response;

public class TimeConfigInfo {
    public long timestamp;
}
