package com.ke.httpserver.upload;

/**
 * The app's device and session ids for the monitoring data.
 */
public interface LJQConfigApi {
    String getUdid();

    String getUuid();

    String getSsid();
}
