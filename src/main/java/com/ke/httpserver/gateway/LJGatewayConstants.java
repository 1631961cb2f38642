package com.ke.httpserver.gateway;

import java.net.URI;

/**
 * The monitoring gateway: the test host in debug, else the release host. The shared setting
 * lj.server, when set, names the gateway in place of both.
 */
public final class LJGatewayConstants {

    private static final String HOST_RELEASE = "neteye-gateway.example";
    private static final String HOST_DEBUG = "test.neteye-gateway.example";

    private LJGatewayConstants() {
    }

    private static String server() {
        String server = System.getProperty("lj.server");
        return server == null || server.isEmpty() ? null : server;
    }

    /** host[:port], as requests carry it and signatures cover it. */
    public static String getHost(boolean debug) {
        String server = server();
        if (server != null) {
            return URI.create(server).getRawAuthority();
        }
        return debug ? HOST_DEBUG : HOST_RELEASE;
    }

    /** The gateway's base URL, ending in "/". */
    public static String getBaseUri(boolean debug) {
        String server = server();
        if (server != null) {
            return server.endsWith("/") ? server : server + "/";
        }
        return "https://" + getHost(debug) + "/";
    }
}
