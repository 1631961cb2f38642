package com.cydetec.router2.table;

/**
 * A module's routes, found by RouteTableLoader as {@code <Module>RouteTableHelper}.
 */
public interface RouteTableHelper {
    void fillMapping(RouteTable routeTable);
}
