/*
 * Builds the long-link profile for the test and dev servers. With SSL it connects on port 443,
 * otherwise on 8080, and it passes the fixed magic, product id and host to the base profile.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.mars.MarsServiceProfile;

/**
 * The long link of the test and dev environments.
 */
public class DebugMarsServiceProfile extends MarsServiceProfile {
    public static final int MAGIC = 0x4c4a;
    public static final int PRODUCT_ID = 1002;
    public static final String LONG_LINK_HOST = "imlc-test.vendor.example";

    public DebugMarsServiceProfile(boolean isSSLEnable, boolean isCheckCrt) {
        super(MAGIC, PRODUCT_ID, LONG_LINK_HOST, isSSLEnable ? new int[]{443} : new int[]{8080},
                IMUri.DEFAULT_HTTP_PORT, isSSLEnable, isCheckCrt);
    }
}
