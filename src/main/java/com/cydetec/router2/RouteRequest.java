package com.cydetec.router2;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The uri and arguments of one routing request, shared by every handler of its chain. The uri's
 * query parameters are arguments too.
 */
public class RouteRequest {

    public final String mUri;
    public int mRequestCode = -1;
    public String mAction;
    public String mType;
    public int mFlags;
    public Uri mData;
    /** Every argument by name, for method routes' @Param values. */
    public final Map<String, Object> mParamMap = new HashMap<>();
    private final Bundle mBundle = new Bundle();

    public RouteRequest(String uri) {
        mUri = uri;
        if (uri != null && uri.indexOf('?') > 0) {
            Uri parsed = Uri.parse(uri);
            if (parsed.isHierarchical()) {
                for (String name : parsed.getQueryParameterNames()) {
                    put(name, parsed.getQueryParameter(name));
                }
            }
        }
    }

    void putAll(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mBundle.putAll(bundle);
        for (String key : bundle.keySet()) {
            mParamMap.put(key, bundle.get(key));
        }
    }

    void put(String key, Object value) {
        mParamMap.put(key, value);
        if (value == null || value instanceof String) {
            mBundle.putString(key, (String) value);
        } else if (value instanceof Bundle) {
            mBundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            mBundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            mBundle.putSerializable(key, (Serializable) value);
        }
    }

    /** The arguments an intent or a fragment can carry. */
    public Bundle getBundle() {
        return mBundle;
    }
}
