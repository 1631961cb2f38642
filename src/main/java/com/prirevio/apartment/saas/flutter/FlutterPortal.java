/*
 * Sets up the FlutterRunner framework and pre-warms two Flutter engines. init builds an operation
 * callback that turns Flutter-side requests to open a container into Router navigation. It then
 * configures the Platform with debug mode taken from DebugEnv and initializes the FlutterRunner
 * singleton. Last, it creates two engines and caches them. Both engines are built by the same
 * steps and stored in FlutterEngineCache under ENGINE_ID and FRAGMENT_ENGINE_ID.
 * FlutterPageSharedFragment checks both keys to decide whether setup must be redone.
 */
package com.prirevio.apartment.saas.flutter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.prirevio.apartment.saas.util.DebugEnv;
import com.ke.flutterrunner.core.FlutterRunner;
import com.ke.flutterrunner.core.Platform;
import com.ke.flutterrunner.support.FlutterRunnerUtils;
import com.ke.flutterrunner.support.IOperationCallback;
import com.ke.flutterrunner.support.PlatformBuilder;
import com.cydetec.router2.Router;
import com.ke.flutter_phone_plugin.FlutterPhonePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.view.FlutterMain;

import java.util.Map;

public final class FlutterPortal {
    /**
     * Cache keys for the two engines; they must stay distinct, since each create method returns
     * whatever engine is already cached under its own key.
     */
    public final static String ENGINE_ID = "default_cached_engine_id";
    public final static String FRAGMENT_ENGINE_ID = "default_cached_engine_id_2";

    /**
     * 引擎初始化
     */
    public static void init(Application app, boolean isDebug) {
        IOperationCallback callback = new IOperationCallback() {

            @Override
            public void openContainer(Context context, String uri, Map<String, Object> extras, int requestCode) {
                // The container URI is turned into a Router path and the extras map into Bundle
                // arguments for the target page.
                String path = FlutterRunnerUtils.decodeUriQuery(uri);
                Bundle bundle = FlutterRunnerUtils.map2Bundle(extras);

                // The request code is passed on, so a page opened for a result reports back to the
                // calling context.
                Router.create(path).with(bundle).requestCode(requestCode).navigate(context);

            }

            @Override
            public void openContainerFromFragment(Fragment fragment, String uri, Map<String, Object> extras, int requestCode) {
                String path = FlutterRunnerUtils.decodeUriQuery(uri);
                Bundle bundle = FlutterRunnerUtils.map2Bundle(extras);
                // Same as openContainer but navigates from the fragment, so the request code
                // belongs to the fragment rather than its activity.
                Router.create(path).with(bundle).requestCode(requestCode).navigate(fragment);
            }
        };


        // 框架配置
        Platform platform = new PlatformBuilder(app, callback)
                .isDebug(DebugEnv.isDebug())
                .initWithEngine(true) // 是否在框架初始化时，一并初始化一个引擎
                .build();
        // The framework singleton is initialized before the two cached engines below are created.
        FlutterRunner.singleton().init(platform);

        //预缓存一个引擎
        createFlutterEngine(app);
        //预缓存第二个引擎
        createFlutterFragmentEngine(app);
    }

    /**
     * 创建并缓存单个引擎实例
     */
    public static FlutterEngine createFlutterEngine(Context context) {
        Log.d("FlutterRunner", "createFlutterEngine");
        //从缓存中取引擎
        FlutterEngine engine = FlutterEngineCache.getInstance()
                .get(ENGINE_ID);
        // A new engine is built only when nothing is cached under the key, so repeated calls
        // return the same engine and never start Dart a second time.
        if (engine == null) {
            // The application context keeps this statically cached engine from holding an
            // activity; null means no extra Dart VM arguments, and true lets the engine register
            // generated plugins automatically.
            engine = new FlutterEngine(context.getApplicationContext(),
                    null, true);
            //将shared plugin注册给引擎
            engine.getPlugins().add(new SharedPreferencesPlugin());
            // The phone plugin is registered through ShimPluginRegistry, which wraps the engine in
            // the older registrar-style API that plugin expects.
            FlutterPhonePlugin.init(new ShimPluginRegistry(engine));
            //以main入口和根路由启动Dart
            DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
                    FlutterMain.findAppBundlePath(), "main");
            // The initial route is set before the entrypoint runs, because Dart reads it when it
            // starts; here it opens at "/".
            engine.getNavigationChannel().setInitialRoute("/");
            // Running main now means the engine is already warm when a page attaches to it.
            engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
            //将引擎实例缓存
            FlutterEngineCache.getInstance()
                    .put(ENGINE_ID, engine);
        }
        return engine;
    }

    /**
     * 创建并缓存单个引擎实例
     */
    public static FlutterEngine createFlutterFragmentEngine(Context context) {
        Log.d("FlutterRunner", "createFlutterFragmentEngine");
        //从缓存中取引擎
        FlutterEngine engine = FlutterEngineCache.getInstance()
                .get(FRAGMENT_ENGINE_ID);
        if (engine == null) {
            // Built by the same steps as createFlutterEngine; only the cache key differs, so this
            // is a separate engine with its own running Dart code.
            engine = new FlutterEngine(context.getApplicationContext(),
                    null, true);
            //将shared plugin注册给引擎
            engine.getPlugins().add(new SharedPreferencesPlugin());
            FlutterPhonePlugin.init(new ShimPluginRegistry(engine));
            //以main入口和根路由启动Dart
            DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
                    FlutterMain.findAppBundlePath(), "main");
            engine.getNavigationChannel().setInitialRoute("/");
            engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
            //将引擎实例缓存
            FlutterEngineCache.getInstance()
                    .put(FRAGMENT_ENGINE_ID, engine);
        }
        return engine;
    }
}
