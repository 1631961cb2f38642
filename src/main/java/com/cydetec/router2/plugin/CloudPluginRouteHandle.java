package com.cydetec.router2.plugin;

import com.cydetec.router2.RouteRequest;

/**
 * Link for routes of plugins delivered from the cloud, asked before the local table. None is
 * delivered to this app, so requests go on.
 */
public class CloudPluginRouteHandle extends PluginRouteRequestHandle {

    public CloudPluginRouteHandle(RouteRequest request) {
        super(request);
    }
}
