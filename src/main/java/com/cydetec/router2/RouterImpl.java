/*
 * Routes one URI through a fixed chain of handlers: interceptor, cloud plugin, route table,
 * plugin, and finally the empty terminal handle. Each public entry point rejects a null argument,
 * logs the start, times the delegation to the head of the chain with System.nanoTime, and returns
 * the chain's result unchanged. Every link is built from the same request object, so they all act
 * on one set of uri, extras and flags.
 */
package com.cydetec.router2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.interceptor.InterceptorRouteHandle;
import com.cydetec.router2.plugin.CloudPluginRouteHandle;
import com.cydetec.router2.plugin.PluginRouteRequestHandle;
import com.cydetec.router2.util.LogUtil;

public class RouterImpl extends AbsRouter {

    private static final String TAG = "RouterImpl";

    RouterImpl(String uri) {
        super(uri);
    }

    /**
     * Looks up the generated class named after the target's canonical name plus
     * "$$Router$$ParamInjector" and caches it. It creates a fresh injector instance on every call.
     */
    static void injectParams(Object obj) {
        RouteRequestHandle.injectParams(obj);
    }

    /**
     * Field initializers run after super(uri) returns, so any mRequest the superclass constructor
     * assigns is already visible when the chain is built.
     */
    private final AbsRequestHandle mRequestHandle = createLinkedHandle();

    private AbsRequestHandle createLinkedHandle() {
        InterceptorRouteHandle interceptorHandle = new InterceptorRouteHandle(mRequest);
        CloudPluginRouteHandle pluginRouteHandle = new CloudPluginRouteHandle(mRequest);
        RouteRequestHandle routeHandle = new RouteRequestHandle(mRequest);
        PluginRouteRequestHandle pluginHandle = new PluginRouteRequestHandle(mRequest);
        // Link order sets precedence. A link that serves the request stops the ones after it, as
        // RouteRequestHandle only forwards when its lookup does not yield a usable target.
        interceptorHandle.mNext = pluginRouteHandle;
        pluginRouteHandle.mNext = routeHandle;
        routeHandle.mNext = pluginHandle;
        // Ends the chain so an unresolved request is logged and answered with null or false
        // instead of reaching a null mNext.
        pluginHandle.mNext = new AbsRequestHandle.EmptyRequestHandle(mRequest);

        return interceptorHandle;
    }

    @Override
    public Object getFragment(Context context) {
        // A null context returns null before any logging or chain work.
        if (context == null) {
            return null;
        }
        LogUtil.i(TAG, "getFragment start ->", mRequest.mUri);
        long startTime = System.nanoTime();
        Object result = mRequestHandle.getFragment(context);
        LogUtil.cost(TAG, "getFragment end -> " + mRequest.mUri, startTime);
        return result;
    }

    @Override
    public boolean navigate(Context context) {
        // Returns false here, matching the value the chain gives when nothing handles the request.
        if (context == null) {
            return false;
        }
        LogUtil.i(TAG, "navigate start ->", mRequest.mUri);
        long startTime = System.nanoTime();
        boolean result = mRequestHandle.navigate(context);
        LogUtil.cost(TAG, "navigate end -> " + mRequest.mUri, startTime);
        return result;
    }

    @Override
    public boolean navigate(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        LogUtil.i(TAG, "navigate start ->", mRequest.mUri);
        long startTime = System.nanoTime();
        boolean result = mRequestHandle.navigate(fragment);
        LogUtil.cost(TAG, "navigate end -> " + mRequest.mUri, startTime);
        return result;
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        LogUtil.i(TAG, "navigate start ->", mRequest.mUri);
        long startTime = System.nanoTime();
        boolean result = mRequestHandle.navigate(fragment);
        LogUtil.cost(TAG, "navigate end -> " + mRequest.mUri, startTime);
        return result;
    }

    /**
     * This method takes no argument, so it has no null guard. A miss returns null from the
     * terminal handle.
     */
    @Override
    public Object call() {
        LogUtil.i(TAG, "call start ->", mRequest.mUri);
        long startTime = System.nanoTime();
        Object result = mRequestHandle.call();
        LogUtil.cost(TAG, "call end -> " + mRequest.mUri, startTime);
        return result;
    }
}
