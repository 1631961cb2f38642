// Stands in for Flutter's BinaryMessenger: messages travel as method calls rather than encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** Sends a call towards Dart; callback (may be null) gets Dart's answer. */
  void send(String channel, MethodCall call, MethodChannel.Result callback);

  /** Calls that Dart makes on channel reach handler; null removes the handler. */
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
