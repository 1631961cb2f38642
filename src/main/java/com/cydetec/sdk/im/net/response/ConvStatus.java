/*
 * Holds a single read_status flag as parsed from the server's JSON.
 */
package com.cydetec.sdk.im.net.response;

public class ConvStatus {
    public boolean read_status;
}
