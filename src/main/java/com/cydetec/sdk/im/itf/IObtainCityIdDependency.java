/*
 * Host hook supplying a city id as a String.
 */
package com.cydetec.sdk.im.itf;

public interface IObtainCityIdDependency {
    String obtainCityId();
}
