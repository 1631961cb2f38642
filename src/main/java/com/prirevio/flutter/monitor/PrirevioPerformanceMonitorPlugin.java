/*
 * Flutter plugin serving a method channel that forwards upload requests to a Helper and answers
 * network-type queries. With the embedding API, onAttachedToEngine only stores the engine binding,
 * and the channel, activity and Helper are created in setup once an activity attaches. The legacy
 * registerWith path runs the same setup straight away, provided the registrar has an activity.
 * onMethodCall relies on setup having run, because it uses the Helper and the stored activity.
 */
package com.prirevio.flutter.monitor;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * PrirevioPerformanceMonitorPlugin
 */
public class PrirevioPerformanceMonitorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * The Dart side must open a channel with this exact name for its calls to reach this handler.
     */
    private static final String CHANNEL = "flutter_basic_performance_plugin";

    private MethodChannel channel;
    @Nullable
    private Application application;
    @Nullable
    private Activity activity;
    @Nullable
    private FlutterPlugin.FlutterPluginBinding pluginBinding;
    @Nullable
    private ActivityPluginBinding activityBinding;
    /**
     * Created in setup with the activity as its context; null before the first activity attach and
     * again after onDetachedFromActivity.
     */
    private Helper mHelper;

    /**
     * init plugin
     */
    public static void registerWith(@NonNull PluginRegistry.Registrar registrar) {
        if (registrar.activity() == null) {
            // A background flutter view has no activity from the registrar, so registering stops here.
            return;
        }
        Activity activity = registrar.activity();
        Application application = null;
        if (registrar.context() != null) {
            application = (Application) registrar.context().getApplicationContext();
        }
        PrirevioPerformanceMonitorPlugin plugin = new PrirevioPerformanceMonitorPlugin();
        // The legacy path passes the registrar and no activity binding.
        plugin.setup(registrar.messenger(), application, activity, registrar, null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Both upload methods read the "jsonArgs" argument and reply with the method's own name as
        // the success value; any other method name gets notImplemented.
        if (call.method.equals("uploadData")) {
            String jsonArgs = call.argument("jsonArgs");
            mHelper.uploadData(jsonArgs);
            result.success("uploadData");
        }else if(call.method.equals("cacheThenUploadData")){
            String jsonArgs = call.argument("jsonArgs");
            mHelper.cacheThenUploadData(jsonArgs);
            result.success("cacheThenUploadData");
        } else if (call.method.equals("getNetworkType")) {
            // The stored activity is the context used to read the network state.
            result.success(LJISNetworkUtils.getNetworkState(activity));
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        activityBinding = activityPluginBinding;
        // Depends on onAttachedToEngine having stored pluginBinding first; the engine's
        // application context is cast to Application.
        setup(
                pluginBinding.getBinaryMessenger(),
                (Application) pluginBinding.getApplicationContext(),
                activityBinding.getActivity(),
                null,
                activityBinding
        );
    }

    /**
     * Detaching from the activity releases the stored activity, channel handler and helper; the
     * config-change detach leaves them until the reattach replaces them.
     */
    @Override
    public void onDetachedFromActivity() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        activity = null;
        activityBinding = null;
        mHelper = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reattaching runs the full setup again, so a new channel and Helper take the place of the
        // ones kept across the configuration change.
        onAttachedToActivity(binding);
    }

    private void setup(
            final BinaryMessenger messenger,
            final Application application,
            final Activity activity,
            final PluginRegistry.Registrar registrar,
            final ActivityPluginBinding activityBinding) {
        this.application = application;
        this.activity = activity;
        // Each setup call builds a new channel and registers this plugin as its handler, replacing
        // whatever channel the field held before.
        channel = new MethodChannel(messenger, CHANNEL);
        channel.setMethodCallHandler(this);
        //init
        mHelper=new Helper(activity);
    }
}
