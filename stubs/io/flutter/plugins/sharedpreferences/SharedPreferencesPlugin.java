// Stands in for Flutter's shared_preferences plugin, which serves Dart code only; no Dart runs here.
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPreferencesPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }
}
