/*
 * Turns a Dart argument map into an Android Bundle by delegating to FlutterRunnerUtils.map2Bundle;
 * the raw map is passed through unchecked.
 */
package com.ke.flutter.router_plugin;

import android.os.Bundle;

import com.ke.flutterrunner.support.FlutterRunnerUtils;

import java.util.Map;

/**
 * Router arguments from a Dart map.
 */
final class ConvertUtils {

    private ConvertUtils() {
    }

    @SuppressWarnings("unchecked")
    static Bundle Map2Bundle(Map params) {
        return FlutterRunnerUtils.map2Bundle(params);
    }
}
