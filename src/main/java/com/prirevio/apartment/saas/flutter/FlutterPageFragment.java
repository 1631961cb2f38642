/*
 * Renders a Flutter page inside a fragment built on RunnerFlutterFragment. Each time the engine is
 * configured it adds the same plugins as FlutterPageActivity. Unlike the activity and the shared
 * fragment, it makes no initialization check before showing the page.
 */
package com.prirevio.apartment.saas.flutter;

import androidx.annotation.NonNull;

import com.prirevio.flutter.monitor.PrirevioPerformanceMonitorPlugin;
import com.ke.flutter.customreport.FlutterCustomReportPlugin;
import com.ke.flutter.one_notification.OneNotificationPlugin;
import com.ke.flutter.photo_picker.PhotoPickerPlugin;
import com.ke.flutter.router_plugin.PrirevioFlutterRouterPlugin;
import com.ke.flutterrunner.FlutterRunnerPlugin;
import com.ke.flutterrunner.app.RunnerFlutterFragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;

/**
 * 在Fragment中渲染Flutter页面
 */
public class FlutterPageFragment extends RunnerFlutterFragment {

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Base setup first, then this fragment's plugins are added on the same engine.
        super.configureFlutterEngine(flutterEngine);

        initPlugins(flutterEngine);

    }


    /**
     * Protected so a subclass can change the set; keep it in step with the other two Flutter
     * containers.
     */
    protected void initPlugins(@NonNull FlutterEngine provideFlutterEngine) {
        provideFlutterEngine.getPlugins().add(new FlutterNetPlugin());
        // The fragment must be attached at this point, because getContext() returns null
        // otherwise, and FlutterBasePlugin would keep that null for logout, password change and
        // phone calls.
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
}
