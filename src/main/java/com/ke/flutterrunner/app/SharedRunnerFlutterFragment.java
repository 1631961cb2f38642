/*
 * A RunnerFlutterFragment that takes the engine cached under its fixed id instead of creating one,
 * and keeps that engine's messenger once configured. navigatorTo sends a navigatorTo call over the
 * runner channel with this page's initial route, unique id and tab index.
 */
package com.ke.flutterrunner.app;

import android.content.Context;

import com.ke.flutterrunner.core.RunnerMethodChannel;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment container on the second cached engine ("default_cached_engine_id_2"), whose one Dart
 * page holds several tabs.
 */
public class SharedRunnerFlutterFragment extends RunnerFlutterFragment {

    private static final String ENGINE_ID = "default_cached_engine_id_2";

    private BinaryMessenger mMessenger;

    @Override
    public String getCachedEngineId() {
        return ENGINE_ID;
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // Returns null if nothing was cached under this id beforehand; the cache is only read
        // here, never filled.
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        mMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
    }

    /** Asks Dart to show the tab with this index. */
    public void navigatorTo(int tab) {
        Map<String, Object> params = new HashMap<>();
        params.put("initialRoute", initialRoute());
        params.put("uniqueId", uniqueId());
        params.put("tab", tab);
        // Needs configureFlutterEngine to have run, since mMessenger is set only there.
        RunnerMethodChannel.invokeMethod(mMessenger, "navigatorTo", params);
    }
}
