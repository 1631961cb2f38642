// Stands in for the FlutterFragment base the project extends: a plain fragment showing an empty view;
// its engine is taken, attached to the host activity and configured as a Flutter host does, but no Dart
// UI is drawn.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class KFlutterFragment extends Fragment {
  private FlutterEngine flutterEngine;
  private boolean ownsEngine;

  /** The provided engine wins, then the cached one; otherwise the fragment makes its own. */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    flutterEngine = provideFlutterEngine(context);
    String cachedEngineId = getCachedEngineId();
    if (flutterEngine == null && cachedEngineId != null) {
      flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
    }
    if (flutterEngine == null) {
      flutterEngine = new FlutterEngine(context);
      ownsEngine = true;
    }
    if (shouldAttachEngineToActivity()) {
      flutterEngine.getPlugins().attachToActivity(requireActivity());
    }
    configureFlutterEngine(flutterEngine);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return new FrameLayout(inflater.getContext());
  }

  @Override
  public void onDetach() {
    if (shouldAttachEngineToActivity()) {
      flutterEngine.getPlugins().detachFromActivity(requireActivity().isChangingConfigurations());
    }
    if (shouldDestroyEngineWithHost()) {
      flutterEngine.destroy();
    }
    super.onDetach();
  }

  /** Hands a result the host activity passes on to the engine's plugins, as FlutterFragment does. */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
  }

  public FlutterEngine provideFlutterEngine(Context context) {
    return null;
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {
  }

  public String getCachedEngineId() {
    return null;
  }

  public boolean shouldAttachEngineToActivity() {
    return true;
  }

  /** By default only an engine this fragment made ends with it. */
  public boolean shouldDestroyEngineWithHost() {
    return ownsEngine;
  }

  public TransparencyMode getTransparencyMode() {
    return TransparencyMode.opaque;
  }

  public RenderMode getRenderMode() {
    return RenderMode.surface;
  }

  public SplashScreen provideSplashScreen() {
    return null;
  }

  /** Back presses the host activity hands on; Dart would pop its route. */
  public void onBackPressed() {
  }

  /** Called when the first Dart frame shows; this host draws none. */
  public void onFlutterUiDisplayed() {
  }

  /** Called when a Flutter surface is made; this host makes none. */
  public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
  }
}
