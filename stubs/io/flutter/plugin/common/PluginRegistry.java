// Stands in for Flutter's v1 plugin registry interfaces (the host hands in their implementations).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface PluginRegistry {
  Registrar registrarFor(String pluginKey);

  boolean hasPlugin(String pluginKey);

  interface Registrar {
    Activity activity();

    Context context();

    BinaryMessenger messenger();
  }

  interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
  }
}
