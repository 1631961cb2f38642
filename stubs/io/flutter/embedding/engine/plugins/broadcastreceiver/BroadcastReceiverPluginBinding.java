// Stands in for Flutter's BroadcastReceiverPluginBinding.
package io.flutter.embedding.engine.plugins.broadcastreceiver;

public interface BroadcastReceiverPluginBinding {
}
