package com.ke.httpserver.gateway;

/**
 * The access key pair requests to the monitoring gateway are signed with, and which gateway.
 */
public interface LJGatewayConfigApi {
    String getAccessKeyId();

    String getAccessKeySecret();

    boolean isDebug();
}
