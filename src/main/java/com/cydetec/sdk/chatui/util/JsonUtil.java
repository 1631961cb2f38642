package com.cydetec.sdk.chatui.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson helpers of the chat UI. Parsing never throws: a bad or empty input gives null.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static JsonElement toJsonElement(Object object) {
        return GSON.toJsonTree(object);
    }

    /** The object as a JSON object, or null when it is not one (null, a list, a plain value). */
    public static JsonObject toJsonObject(Object object) {
        JsonElement element = GSON.toJsonTree(object);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A flat JSON object as a string map (values as their text), or null. */
    public static Map<String, String> fromJsonToMap(String json) {
        return fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
