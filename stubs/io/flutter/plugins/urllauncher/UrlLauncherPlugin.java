// Stands in for Flutter's url_launcher plugin, which serves Dart code only; no Dart runs here.
package io.flutter.plugins.urllauncher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UrlLauncherPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }
}
