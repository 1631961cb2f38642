// Stands in for Flutter's ActivityPluginBinding: the activity that hosts the engine.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
  Activity getActivity();

  /** A plugin's listener for the results of activities it started; this stand-in's host hands none on. */
  default void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
  }
}
