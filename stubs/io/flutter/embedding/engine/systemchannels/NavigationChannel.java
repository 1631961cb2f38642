// Stands in for Flutter's navigation system channel: route commands are sent towards Dart.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {
  private final MethodChannel channel;

  public NavigationChannel(DartExecutor dartExecutor) {
    channel = new MethodChannel(dartExecutor, "flutter/navigation");
  }

  public void setInitialRoute(String initialRoute) {
    channel.invokeMethod("setInitialRoute", initialRoute);
  }
}
