// Stands in for Flutter's FlutterEngine: a messenger and a plugin registry; no Dart VM, no rendering.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
  private final PluginRegistry plugins;

  /** The VM arguments have no VM to go to, and there is no generated plugin list to register. */
  public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
    plugins = new PluginRegistry(
        new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
  }

  public FlutterEngine(Context context) {
    this(context, null, true);
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public NavigationChannel getNavigationChannel() {
    return navigationChannel;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  /** Detaches every plugin; the engine is not used afterwards. */
  public void destroy() {
    plugins.removeAll();
  }
}
