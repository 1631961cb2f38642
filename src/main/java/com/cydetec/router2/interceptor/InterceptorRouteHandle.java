/*
 * Checks each request against the interceptor registered for its uri before the next link of the
 * chain sees it. Every terminal operation runs the same check with its own host. A stopped request
 * returns null or false and never reaches the next link.
 */
package com.cydetec.router2.interceptor;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.AbsRequestHandle;
import com.cydetec.router2.RouteRequest;
import com.cydetec.router2.RouteTableLoader;
import com.cydetec.router2.util.LogUtil;

/**
 * First link of the chain: a request whose uri has a registered interceptor that stops it ends
 * here with null or false; any other goes on.
 */
public class InterceptorRouteHandle extends AbsRequestHandle {

    private static final String TAG = "InterceptorRouteHandle";

    public InterceptorRouteHandle(RouteRequest request) {
        super(request);
    }

    /**
     * Returns true only when an interceptor is registered for the uri and its intercept returns
     * true. A null uri, an empty table or no entry lets the request through.
     */
    private boolean intercepted(Object host) {
        if (mRequest.mUri == null || RouteTableLoader.interceptorTable.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(mRequest.mUri);
        String key = uri.getScheme() + "://" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
        Class<? extends IRouteInterceptor> cls = RouteTableLoader.interceptorTable.get(key);
        if (cls == null) {
            return false;
        }
        try {
            // A fresh instance is built through the public no-argument constructor on every check,
            // so an interceptor keeps no state between requests.
            boolean stop = cls.getConstructor().newInstance().intercept(host, mRequest);
            if (stop) {
                LogUtil.i(TAG, "intercepted ->", mRequest.mUri, " by " + cls.getName());
            }
            return stop;
        } catch (Exception e) {
            LogUtil.e(e, TAG, "interceptor failed:", cls.getName());
            return false;
        }
    }

    @Override
    public Object getFragment(Context context) {
        return intercepted(context) ? null : mNext.getFragment(context);
    }

    @Override
    public boolean navigate(Context context) {
        // The && short-circuits, so the next link is only called when no interceptor stopped the
        // request.
        return !intercepted(context) && mNext.navigate(context);
    }

    @Override
    public boolean navigate(Fragment fragment) {
        return !intercepted(fragment) && mNext.navigate(fragment);
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        return !intercepted(fragment) && mNext.navigate(fragment);
    }

    @Override
    public Object call() {
        // A method call has no host, so the interceptor gets null.
        return intercepted(null) ? null : mNext.call();
    }
}
