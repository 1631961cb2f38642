package com.cydetec.router2;

import com.cydetec.router2.util.LogUtil;

/**
 * Entry of the router: {@code Router.create(uri).with(...).navigate(context)}.
 */
public final class Router {

    private Router() {
    }

    /**
     * Loads the route tables of the modules named in {@code <packageName>.BuildConfig.ALL_MODULES}.
     *
     * @param packageName the package that holds the app's BuildConfig
     * @param appName     the app's name, shown in the router's logs
     */
    public static void init(String packageName, String appName) {
        LogUtil.i("Router", "init app:", appName);
        RouteTableLoader.init(packageName);
    }

    public static void registerModules(String... modules) {
        RouteTableLoader.registerModules(modules);
    }

    public static void setDebuggable(boolean debuggable) {
        LogUtil.setDebug(debuggable);
    }

    public static AbsRouter create(String uri) {
        return new RouterImpl(uri);
    }
}
