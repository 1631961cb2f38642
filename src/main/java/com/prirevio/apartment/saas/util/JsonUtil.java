package com.prirevio.apartment.saas.util;

import com.google.gson.Gson;

/**
 * Lenient JSON helpers: a string that does not parse gives null instead of throwing.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static <T> T getData(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }
}
