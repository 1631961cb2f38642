/*
 * Defines one link in a chain of request handlers that resolve a route request into a fragment, an
 * activity launch or a method call. Each link keeps the shared request and a pointer to the next
 * link. A concrete link either serves the request or forwards the same call to mNext, as
 * RouteRequestHandle does when its table lookup finds no suitable target. EmptyRequestHandle sits
 * at the end of the chain, where it logs the failure and returns null or false.
 */
package com.cydetec.router2;

import androidx.fragment.app.Fragment;
import android.content.Context;

import com.cydetec.router2.util.LogUtil;

public abstract class AbsRequestHandle {

    /**
     * Every link built for one router receives the same request object, so all links read the same
     * uri, bundle and flags.
     */
    protected RouteRequest mRequest;

    /**
     * Assigned after construction when the chain is linked. RouteRequestHandle calls it without a
     * null check, so it must be set on every link except the terminal one.
     */
    protected AbsRequestHandle mNext;

    public AbsRequestHandle(RouteRequest request) {
        this.mRequest = request;
    }

    public abstract Object getFragment(Context context);

    public abstract boolean navigate(Context context);

    public abstract boolean navigate(Fragment fragment);

    public abstract boolean navigate(android.app.Fragment fragment);

    public abstract Object call();

    /**
     * Terminal link: it never reads mNext, so the chain ends here rather than failing on a null
     * pointer.
     */
    public static class EmptyRequestHandle extends AbsRequestHandle {
        private static String TAG = "EmptyRequestHandle";

        public EmptyRequestHandle(RouteRequest request) {
            super(request);
        }

        @Override
        public Object getFragment(Context context) {
            // The null check lets the warning be logged even when the handle was built without a
            // request.
            LogUtil.release_w(null, TAG, "getFragment>> failed. uri:", mRequest != null ? mRequest.mUri : "null");
            return null;
        }

        @Override
        public boolean navigate(Context context) {
            LogUtil.release_w(null, TAG, "navigate(context)>> failed. uri:", mRequest != null ? mRequest.mUri : "null");
            return false;
        }

        @Override
        public boolean navigate(Fragment fragment) {
            LogUtil.release_w(null, TAG, "navigate(fragment)>> failed. uri:", mRequest != null ? mRequest.mUri : "null");
            return false;
        }

        @Override
        public boolean navigate(android.app.Fragment fragment) {
            LogUtil.release_w(null, TAG, "navigate(app.fragment)>> failed. uri:", mRequest != null ? mRequest.mUri : "null");
            return false;
        }

        @Override
        public Object call() {
            LogUtil.release_w(null, TAG, "method call>> failed. uri:", mRequest != null ? mRequest.mUri : "null");
            return null;
        }
    }
}
