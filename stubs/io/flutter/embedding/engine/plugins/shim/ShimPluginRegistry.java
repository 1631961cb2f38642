// Stands in for Flutter's ShimPluginRegistry: v1 registrars over an engine, whose activity is the one hosting the engine.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashSet;
import java.util.Set;

public class ShimPluginRegistry implements PluginRegistry {
  private final Set<String> pluginKeys = new HashSet<>();
  private final ShimRegistrar registrar = new ShimRegistrar();

  public ShimPluginRegistry(FlutterEngine engine) {
    engine.getPlugins().add(registrar);
  }

  /**
   * Every key gets the same shared registrar and a repeated key is accepted, while Flutter's
   * ShimPluginRegistry makes a registrar for each key and throws IllegalStateException for a key
   * already in use.
   */
  @Override
  public Registrar registrarFor(String pluginKey) {
    pluginKeys.add(pluginKey);
    return registrar;
  }

  @Override
  public boolean hasPlugin(String pluginKey) {
    return pluginKeys.contains(pluginKey);
  }

  private static final class ShimRegistrar implements Registrar, FlutterPlugin, ActivityAware {
    private FlutterPluginBinding binding;
    private Activity activity;

    @Override
    public Activity activity() {
      return activity;
    }

    @Override
    public Context context() {
      return binding.getApplicationContext();
    }

    @Override
    public BinaryMessenger messenger() {
      return binding.getBinaryMessenger();
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
      this.binding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
      activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
      activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
      activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
      activity = null;
    }
  }
}
