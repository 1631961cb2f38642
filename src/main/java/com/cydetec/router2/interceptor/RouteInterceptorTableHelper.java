package com.cydetec.router2.interceptor;

import java.util.Map;

/**
 * A module's interceptors by uri, found by RouteTableLoader as
 * {@code <Module>RouteInterceptorTableHelper}.
 */
public interface RouteInterceptorTableHelper {
    void fillMapping(Map<String, Class<? extends IRouteInterceptor>> interceptorTable);
}
