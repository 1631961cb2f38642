// Stands in for Flutter's ContentProviderPluginBinding.
package io.flutter.embedding.engine.plugins.contentprovider;

public interface ContentProviderPluginBinding {
}
