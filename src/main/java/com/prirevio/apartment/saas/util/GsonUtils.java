package com.prirevio.apartment.saas.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the app's JSON strings.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGsonInstance() {
        return GSON;
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for an empty string; malformed JSON throws.
     */
    public static <T> T toObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
