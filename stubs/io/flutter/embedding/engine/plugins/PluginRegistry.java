// Stands in for a Flutter engine's plugin registry: it attaches plugins to the engine and, while a
// host activity has the engine, to that activity.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginRegistry {
  private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding binding;
  private Binding activityBinding;
  private boolean awaitingReattach;

  public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
    this.binding = binding;
  }

  /** As in Flutter, a plugin of a class that is already registered is ignored. */
  public void add(FlutterPlugin plugin) {
    if (plugins.containsKey(plugin.getClass())) {
      Log.w("FlutterEngine", "Plugin " + plugin.getClass().getName() + " is already registered");
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(binding);
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  /** One activity at a time: a previous one is detached first. */
  public void attachToActivity(Activity activity) {
    if (activityBinding != null) {
      detachFromActivity(false);
    }
    activityBinding = new Binding(activity);
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) {
        if (awaitingReattach) {
          ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(activityBinding);
        } else {
          ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
      }
    }
    awaitingReattach = false;
  }

  public void detachFromActivity(boolean forConfigChanges) {
    if (activityBinding == null) {
      return;
    }
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) {
        if (forConfigChanges) {
          ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
        } else {
          ((ActivityAware) plugin).onDetachedFromActivity();
        }
      }
    }
    activityBinding = null;
    awaitingReattach = forConfigChanges;
  }

  /** Hands the host activity's result to every listener the plugins added. */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (activityBinding == null) {
      return;
    }
    for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener
        : new ArrayList<>(activityBinding.resultListeners)) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
  }

  /** Detaches from the activity, then every plugin from the engine. */
  public void removeAll() {
    detachFromActivity(false);
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      plugin.onDetachedFromEngine(binding);
    }
    plugins.clear();
  }

  private static final class Binding implements ActivityPluginBinding {
    private final Activity activity;
    private final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();

    Binding(Activity activity) {
      this.activity = activity;
    }

    @Override
    public Activity getActivity() {
      return activity;
    }

    @Override
    public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
      resultListeners.add(listener);
    }
  }
}
