// Stands in for Flutter's ActivityPluginBinding: the activity that hosts the engine, and the plugins'
// hooks for its results.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
  Activity getActivity();

  void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
