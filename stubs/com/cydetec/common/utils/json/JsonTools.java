// Replaces the common utils library's JsonTools (outside library), over Gson.
package com.cydetec.common.utils.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public final class JsonTools {
    private static final String TAG = "JsonTools";
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();

    private JsonTools() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toPrettyJsonString(Object obj) {
        return PRETTY.toJson(obj);
    }

    /** null for null or text that is not JSON of that class. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            Log.w(TAG, "fromJson " + type + ": " + e);
            return null;
        }
    }

    public static Map<String, String> fromJsonToMap(String json) {
        return fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
