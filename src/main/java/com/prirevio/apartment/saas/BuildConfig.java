package com.prirevio.apartment.saas;

/**
 * The build's constants, read by reflection: the router loads the route table of each module in
 * ALL_MODULES, the shadow SDK reads DEBUG.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.prirevio.apartment.saas";
    public static final String ALL_MODULES = "app";

    private BuildConfig() {
    }
}
