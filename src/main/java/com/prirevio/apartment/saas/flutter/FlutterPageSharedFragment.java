/*
 * Renders a Flutter page in a fragment built on SharedRunnerFlutterFragment. On first creation it
 * checks that both engines cached by FlutterPortal are present and that the application reports
 * initialization. If any is missing, it reruns the application's configuration and sends the user
 * to the splash screen. Engine configuration adds the same plugins as the other Flutter
 * containers, and no Flutter splash screen is provided.
 */
package com.prirevio.apartment.saas.flutter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.base.BaseActivity;
import com.prirevio.flutter.monitor.PrirevioPerformanceMonitorPlugin;
import com.ke.flutter.customreport.FlutterCustomReportPlugin;
import com.ke.flutter.one_notification.OneNotificationPlugin;
import com.ke.flutter.photo_picker.PhotoPickerPlugin;
import com.ke.flutter.router_plugin.PrirevioFlutterRouterPlugin;
import com.ke.flutterrunner.FlutterRunnerPlugin;
import com.ke.flutterrunner.app.SharedRunnerFlutterFragment;

import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;

/**
 * 使用 flutter engine（cached）
 * 在Fragment中渲染Flutter页面
 */
public class FlutterPageSharedFragment extends SharedRunnerFlutterFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base fragment is created before the check, so the check runs on a fragment whose own
        // setup has already been done.
        super.onCreate(savedInstanceState);
        //缓存引擎缺失或应用尚未初始化时，重新初始化配置并跳转到启动页
        if (savedInstanceState == null)
            if (getActivity() != null) {
                // Any one of three conditions triggers it: nothing cached under ENGINE_ID, nothing
                // under FRAGMENT_ENGINE_ID, or getAlreadyInit() returning null.
                if (FlutterEngineCache.getInstance().get(FlutterPortal.ENGINE_ID) == null || FlutterEngineCache.getInstance().get(FlutterPortal.FRAGMENT_ENGINE_ID) == null ||
                        LjApplication.instance.getAlreadyInit() == null) {
                    // Configuration is redone before going to splash; the fragment itself is not
                    // removed and continues its lifecycle.
                    LjApplication.instance.initConfigs();
                    BaseActivity.goToSplash(getActivity());
                }
            }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        initPlugins(flutterEngine);

    }


    protected void initPlugins(@NonNull FlutterEngine provideFlutterEngine) {
        provideFlutterEngine.getPlugins().add(new FlutterNetPlugin());
        // As in FlutterPageFragment, the fragment must be attached here for getContext() to be
        // non-null.
        provideFlutterEngine.getPlugins().add(new FlutterBasePlugin(getContext()));
        provideFlutterEngine.getPlugins().add(new FlutterBlePlugin());
        provideFlutterEngine.getPlugins().add(new UrlLauncherPlugin());
        provideFlutterEngine.getPlugins().add(new PrirevioPerformanceMonitorPlugin());
        provideFlutterEngine.getPlugins().add(new SharedPreferencesPlugin());
        provideFlutterEngine.getPlugins().add(new OneNotificationPlugin());
        provideFlutterEngine.getPlugins().add(new FlutterRunnerPlugin());
        provideFlutterEngine.getPlugins().add(new PrirevioFlutterRouterPlugin());
        provideFlutterEngine.getPlugins().add(new FlutterCustomReportPlugin());
        provideFlutterEngine.getPlugins().add(new PhotoPickerPlugin());
    }

    @Override
    public void navigatorTo(int tab) {
        // Only delegates to the base switch; it is the place to add tab-specific handling.
        super.navigatorTo(tab);
    }


    /**
     * 不显示启动画面
     */
    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        return null;
    }
}
