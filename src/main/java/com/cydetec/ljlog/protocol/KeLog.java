package com.cydetec.ljlog.protocol;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.logmapping.KeLogListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The app's log: each line is a uri ({@code kelog://print?level=&type=&subType=&env=&value=}, value
 * being the JSON of time, class, method, thread and params) written to the hour's log file, and
 * shown to the registered listener. Debug lines also go to logcat.
 */
public final class KeLog {

    private static final String TAG = "KeLog";
    private static final Gson GSON = new Gson();
    /**
     * False until init passes true; while false, print returns at once and nothing is written or
     * shown.
     */
    private static boolean sEnable;
    private static String sEnv = "";
    /**
     * Volatile so that a listener set on one thread is seen by threads that log.
     */
    private static volatile KeLogListener sListener;

    private KeLog() {
    }

    /** env: the build the lines come from, written into each. */
    public static void init(Context context, boolean enable, String env) {
        sEnable = enable;
        sEnv = env == null ? "" : env;
        LogCollectSDK.init(context);
    }

    public static void setKeLogListener(KeLogListener listener) {
        sListener = listener;
    }

    public static void debug(int level, int type, String subType, String msg, Map<String, String> params) {
        String line = print(level, type, subType, msg, params);
        if (line != null) {
            Log.d(TAG, line);
        }
    }

    public static void release(int level, int type, String subType, String msg, Map<String, String> params) {
        print(level, type, subType, msg, params);
    }

    private static String print(int level, int type, String subType, String msg, Map<String, String> params) {
        if (!sEnable) {
            return null;
        }
        // msg is copied into the params object as well; for example, params {a=1} with msg "x"
        // give {"a":"1","logDesc":"x"}.
        JsonObject paramJson = params == null ? new JsonObject() : GSON.toJsonTree(params).getAsJsonObject();
        paramJson.addProperty("logDesc", msg);
        // Frame 0 is print and frame 1 is debug or release, so frame 2 is their caller. print must
        // therefore be reached only through those two methods.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        JsonObject value = new JsonObject();
        value.addProperty("logDesc", msg);
        value.addProperty("time", String.valueOf(System.currentTimeMillis()));
        value.addProperty("className", caller.getClassName());
        value.addProperty("method", caller.getMethodName());
        // The params go in as a JSON string nested inside value, not as an object.
        value.addProperty("params", paramJson.toString());
        value.addProperty("threadName", Thread.currentThread().getName());
        // Uri.Builder percent-encodes each query value, so the braces and quotes in the JSON are
        // encoded in the line.
        String line = new Uri.Builder().scheme("kelog").authority("print")
                .appendQueryParameter("level", String.valueOf(level))
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("subType", subType)
                .appendQueryParameter("env", sEnv)
                .appendQueryParameter("value", value.toString())
                .build().toString();
        LogCollectSDK.write(line);
        // Read once into a local so that a listener cleared by another thread between the check
        // and the call can't be null here.
        KeLogListener listener = sListener;
        if (listener != null) {
            listener.keLogPrint(line);
        }
        // Returned so that debug can print exactly the line that was stored.
        return line;
    }
}
