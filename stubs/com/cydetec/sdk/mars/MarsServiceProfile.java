// Stands in for the long-link library's server profile.
package com.cydetec.sdk.mars;

/**
 * Stand-in for the long-link library's server profile: where {@link MarsServiceProxy} connects.
 * The long link speaks to {@code longLinkHost:longLinkPorts[0]}; TLS is not supported here.
 */
public class MarsServiceProfile {
    public final int magic;
    public final int productID;
    public final String longLinkHost;
    public final int[] longLinkPorts;
    public final int shortLinkPort;
    public final boolean isSSLEnable;
    public final boolean isCheckCrt;

    public MarsServiceProfile(int magic, int productID, String longLinkHost, int[] longLinkPorts,
                              int shortLinkPort, boolean isSSLEnable, boolean isCheckCrt) {
        this.magic = magic;
        this.productID = productID;
        this.longLinkHost = longLinkHost;
        this.longLinkPorts = longLinkPorts;
        this.shortLinkPort = shortLinkPort;
        this.isSSLEnable = isSSLEnable;
        this.isCheckCrt = isCheckCrt;
    }
}
