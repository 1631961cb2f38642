package com.cydetec.router2.interceptor;

import com.cydetec.router2.RouteRequest;

/**
 * Guards a route. {@code host} is the Context or Fragment the request navigates from, or null for
 * a method call.
 */
public interface IRouteInterceptor {
    /** True stops the request. */
    boolean intercept(Object host, RouteRequest request);
}
