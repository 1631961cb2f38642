// Stands in for Flutter's ServiceAware; this host never attaches an engine to a service.
package io.flutter.embedding.engine.plugins.service;

public interface ServiceAware {
  void onAttachedToService(ServicePluginBinding binding);

  void onDetachedFromService();
}
