package com.ke.flutterrunner.core;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Calls toward Dart on the runner's channel "flutter_runner".
 */
public final class RunnerMethodChannel {

    public static final String CHANNEL = "flutter_runner";

    private RunnerMethodChannel() {
    }

    /** Dropped (and logged) while the container has no engine yet. */
    public static void invokeMethod(BinaryMessenger messenger, String method, Map<String, Object> params) {
        if (messenger == null) {
            Log.w("RunnerMethodChannel", "no engine for " + method);
            return;
        }
        new MethodChannel(messenger, CHANNEL).invokeMethod(method, params);
    }
}
