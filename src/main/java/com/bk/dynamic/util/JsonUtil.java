/*
 * Both directions go through the processor given to setJsonProcess when there is one, else through
 * one shared Gson instance; setting null goes back to Gson.
 */
package com.bk.dynamic.util;

import com.google.gson.Gson;

/**
 * JSON through the app's processor, else Gson.
 */
public final class JsonUtil {

    /** The app's JSON mapping. */
    public interface OnJsonProcess {
        String toJson(Object object);

        <T> T fromJson(String json, Class<T> clazz);
    }

    private static final Gson GSON = new Gson();
    /**
     * Read on every call, so a processor set later applies to all conversions after it.
     */
    private static OnJsonProcess sProcess;

    private JsonUtil() {
    }

    public static void setJsonProcess(OnJsonProcess process) {
        sProcess = process;
    }

    public static String toJson(Object object) {
        return sProcess != null ? sProcess.toJson(object) : GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sProcess != null ? sProcess.fromJson(json, clazz) : GSON.fromJson(json, clazz);
    }
}
