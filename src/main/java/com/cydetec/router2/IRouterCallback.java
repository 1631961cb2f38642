package com.cydetec.router2;

/**
 * Handed to a method route as its "callback" argument, for a result that comes later.
 */
public interface IRouterCallback {
    void callback(String value);
}
