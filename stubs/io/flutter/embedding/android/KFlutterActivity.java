// Stands in for the FlutterActivity base the project extends: a plain activity showing an empty view;
// its engine is taken, attached to the activity and configured as a Flutter host does, but no Dart UI
// is drawn.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class KFlutterActivity extends Activity {
  private FlutterEngine flutterEngine;
  private boolean ownsEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String cachedEngineId = getCachedEngineId();
    flutterEngine = cachedEngineId == null ? null : FlutterEngineCache.getInstance().get(cachedEngineId);
    if (flutterEngine == null) {
      flutterEngine = new FlutterEngine(this);
      ownsEngine = true;
    }
    flutterEngine.getPlugins().attachToActivity(this);
    configureFlutterEngine(flutterEngine);
    setContentView(new FrameLayout(this));
  }

  @Override
  protected void onDestroy() {
    flutterEngine.getPlugins().detachFromActivity(isChangingConfigurations());
    if (shouldDestroyEngineWithHost()) {
      flutterEngine.destroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {
  }

  /** By default only an engine this activity made ends with it. */
  public boolean shouldDestroyEngineWithHost() {
    return ownsEngine;
  }

  public String getCachedEngineId() {
    return null;
  }

  public String getInitialRoute() {
    return "/";
  }

  public TransparencyMode getTransparencyMode() {
    return TransparencyMode.opaque;
  }

  public RenderMode getRenderMode() {
    return RenderMode.surface;
  }

  /** Called when a Flutter surface is made; this host makes none. */
  public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
  }
}
