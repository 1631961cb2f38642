package com.cydetec.router2;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One routing request being built: its arguments, then one of the terminal operations.
 */
public abstract class AbsRouter {

    protected final RouteRequest mRequest;

    protected AbsRouter(String uri) {
        mRequest = new RouteRequest(uri);
    }

    /** Adds every entry of the bundle as an argument. */
    public AbsRouter with(Bundle bundle) {
        mRequest.putAll(bundle);
        return this;
    }

    /** Adds one argument; objects a Bundle can't hold reach method routes only. */
    public AbsRouter with(String key, Object value) {
        mRequest.put(key, value);
        return this;
    }

    /** A code of 0 or more starts the activity for a result. */
    public AbsRouter requestCode(int requestCode) {
        mRequest.mRequestCode = requestCode;
        return this;
    }

    public abstract Object getFragment(Context context);

    public abstract boolean navigate(Context context);

    public abstract boolean navigate(Fragment fragment);

    public abstract boolean navigate(android.app.Fragment fragment);

    public abstract Object call();
}
