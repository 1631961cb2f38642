/*
 * Keeps the engine binding from engine attach to engine detach, and registers the activity tracker
 * on engine attach. Each time an activity attaches, it creates a MethodCallHandlerImpl with that
 * activity and the engine's messenger. On activity detach it clears the photo_picker channel's
 * handler, and config changes run detach and then attach.
 */
package com.ke.flutter.photo_picker;

import android.app.Application;

import com.ke.flutter.photo_picker.lifecycle.ActivityLifeCycleMonitor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

/**
 * The "photo_picker" plugin: its channel is served while an activity hosts the engine.
 */
public class PhotoPickerPlugin implements FlutterPlugin, ActivityAware {

    private FlutterPluginBinding mBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        mBinding = binding;
        ActivityLifeCycleMonitor.init((Application) binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        mBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Depends on onAttachedToEngine having run first, since mBinding supplies the messenger.
        new MethodCallHandlerImpl(binding.getActivity(), mBinding.getBinaryMessenger());
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        if (mBinding != null) {
            // A new channel object with the same name and messenger replaces whatever handler was
            // set, here with none.
            new MethodChannel(mBinding.getBinaryMessenger(), "photo_picker").setMethodCallHandler(null);
        }
    }
}
