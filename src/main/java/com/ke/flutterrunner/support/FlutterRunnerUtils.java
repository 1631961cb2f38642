/*
 * Turns data from Dart into Android forms: a uri whose query is percent-decoded, and a Bundle
 * built from a map of channel values. Both methods are static and keep no state.
 */
package com.ke.flutterrunner.support;

import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlutterRunnerUtils {

    private FlutterRunnerUtils() {
    }

    /** The uri with its query percent-decoded, e.g. "a://b?x=%2F" gives "a://b?x=/". */
    public static String decodeUriQuery(String uri) {
        if (uri == null) {
            return null;
        }
        // Only the first '?' splits the uri, so anything before it stays encoded, e.g.
        // "a%2Fb?x=%2F" gives "a%2Fb?x=/".
        int query = uri.indexOf('?');
        return query < 0 ? uri : uri.substring(0, query + 1) + Uri.decode(uri.substring(query + 1));
    }

    /** Values keep their types; maps and lists go in as HashMap and ArrayList. */
    @SuppressWarnings("unchecked")
    public static Bundle map2Bundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value goes in through putString, so the key is kept with a null value rather
            // than dropped.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Map) {
                bundle.putSerializable(key, new HashMap<>((Map<String, Object>) value));
            } else if (value instanceof List) {
                bundle.putSerializable(key, new ArrayList<>((List<Object>) value));
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                // Anything not covered above is stored as its toString() text, so its type is
                // lost.
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
