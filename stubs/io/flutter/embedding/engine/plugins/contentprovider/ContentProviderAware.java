// Stands in for Flutter's ContentProviderAware; this host never attaches an engine to a contentprovider.
package io.flutter.embedding.engine.plugins.contentprovider;

public interface ContentProviderAware {
  void onAttachedToContentProvider(ContentProviderPluginBinding binding);

  void onDetachedFromContentProvider();
}
