/*
 * Hosts a Flutter page in an activity built on RunnerFlutterActivity. On create, it sends the user
 * to the splash screen when the application reports it has not been initialized, then continues
 * normal creation. When the engine is configured, it adds the app's own channel plugins and a set
 * of library plugins to that engine, so Dart code in this page can reach them.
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
import com.ke.flutterrunner.app.RunnerFlutterActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;

/**
 * 以Activity作为Flutter渲染页面的容器
 */
public class FlutterPageActivity extends RunnerFlutterActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //应用尚未初始化时先跳转到启动页
        if (LjApplication.instance.getAlreadyInit() == null) {
            // Navigation to splash is started, but onCreate does not return here, so this activity
            // is still created and continues below.
            BaseActivity.goToSplash(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The base configuration runs first and this page's plugins are added to the same engine
        // afterwards.
        super.configureFlutterEngine(flutterEngine);

        initPlugins(flutterEngine);
    }


    /**
     * Protected so a subclass can change the set. The same eleven plugins are added by
     * FlutterPageFragment and FlutterPageSharedFragment, so a plugin added here should be added
     * there too for Dart code to behave alike in every container.
     */
    protected void initPlugins(@NonNull FlutterEngine provideFlutterEngine) {
        provideFlutterEngine.getPlugins().add(new FlutterNetPlugin());
        // Passing this activity gives logout, password change and phone calls an Activity context
        // for the page's lifetime.
        provideFlutterEngine.getPlugins().add(new FlutterBasePlugin(this));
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
