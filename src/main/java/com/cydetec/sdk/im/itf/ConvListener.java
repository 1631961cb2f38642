/*
 * Callback whose only method, onConvUpdated, takes no arguments.
 */
package com.cydetec.sdk.im.itf;

public interface ConvListener {
    void onConvUpdated();
}
