/*
 * Builds the long-link profile for the online server. It differs from the debug profile in product
 * id and host, and, without SSL, in using the port list {8080, 80} instead of 8080 alone.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.mars.MarsServiceProfile;

/**
 * The long link of the online (and preview) environment.
 */
public class OnlineMarsServiceProfile extends MarsServiceProfile {
    public static final int MAGIC = 0x4c4a;
    public static final int PRODUCT_ID = 1001;
    public static final String LONG_LINK_HOST = "imlc.vendor.example";

    public OnlineMarsServiceProfile(boolean isSSLEnable, boolean isCheckCrt) {
        super(MAGIC, PRODUCT_ID, LONG_LINK_HOST, isSSLEnable ? new int[]{443} : new int[]{8080, 80},
                IMUri.DEFAULT_HTTP_PORT, isSSLEnable, isCheckCrt);
    }
}
