// Stands in for Flutter's ServicePluginBinding.
package io.flutter.embedding.engine.plugins.service;

public interface ServicePluginBinding {
}
