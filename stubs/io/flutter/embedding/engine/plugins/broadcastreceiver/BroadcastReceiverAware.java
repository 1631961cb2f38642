// Stands in for Flutter's BroadcastReceiverAware; this host never attaches an engine to a broadcastreceiver.
package io.flutter.embedding.engine.plugins.broadcastreceiver;

public interface BroadcastReceiverAware {
  void onAttachedToBroadcastReceiver(BroadcastReceiverPluginBinding binding);

  void onDetachedFromBroadcastReceiver();
}
