package com.cydetec.router2.table;

/**
 * Uri to target: an Activity or Fragment class, or a static Method.
 */
public interface RouteTable {
    void insert(String uri, Object target);

    /** The target of the uri (query and fragment ignored), or null. */
    Object search(String uri);
}
