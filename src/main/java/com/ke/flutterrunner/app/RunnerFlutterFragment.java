/*
 * Hosts a Flutter page as an AndroidX fragment and registers it as a container with the
 * FlutterRunner manager from onCreate to onDestroy. Its engine is obtained from the FlutterRunner
 * singleton, and its initial route is built from the fragment arguments. Lifecycle events and
 * activity results go to Dart over RunnerMethodChannel with this container's route and unique id,
 * and the manager receives results under the same id.
 */
package com.ke.flutterrunner.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.R;
import com.ke.flutterrunner.core.FlutterRunner;
import com.ke.flutterrunner.core.RunnerMethodChannel;
import com.ke.flutterrunner.core.interfaces.IFlutterViewContainer;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.KFlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RunnerFlutterFragment extends KFlutterFragment implements IFlutterViewContainer {

  public static final String TAG = "RunnerFlutterFragment";

  private String mInitialRoute = "/";
  private final String mUniqueId = FlutterRunner.genUniqueId();

  private Context mHostActivity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "== onCreate ==" + mUniqueId);
    mInitialRoute = parseExtras();

    // Unlike the activity, this fragment notifies Dart of onCreate before pushing its record to
    // the manager.
    invokeChannelWithParams("onCreate");

    FlutterRunner.singleton().containerManager().pushRecord(this);
  }

  /**
   * Flattens the fragment arguments the same way the activity flattens its extras, but with no
   * "initial_route" shortcut. With no arguments the route is empty.
   */
  protected String parseExtras() {
    StringBuilder builder = new StringBuilder();
    Bundle bundle = getArguments();
    if (bundle != null) {
      Log.d(TAG, "parseExtras key: " + bundle.size());
      final Iterator<String> it = bundle.keySet().iterator();
      while (it.hasNext()) {
        String key = it.next();
        builder.append(key).append("=").append(bundle.get(key)).append("&");
      }
      // an empty bundle leaves no trailing '&' to strip
      if (builder.length() > 0) {
        builder.deleteCharAt(builder.lastIndexOf("&"));
      }
    }
    return builder.toString();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  private BinaryMessenger binaryMessenger;
  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    // super runs first, and then the messenger for every channel message is captured; it is null
    // before this point.
    super.configureFlutterEngine(flutterEngine);
    binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
  }

  @Override
  public FlutterEngine provideFlutterEngine(Context context) {
    // Engine creation is delegated to createFlutterFragmentEngine on the FlutterRunner singleton.
    return FlutterRunner.singleton().createFlutterFragmentEngine(context);
  }

  @Override
  public TransparencyMode getTransparencyMode() {
    return TransparencyMode.opaque;
  }

  @Override
  public RenderMode getRenderMode() {
    return RenderMode.texture;
  }

  @Override
  public void invokeChannelWithParams(String method) {
    Map<String, Object> params = new HashMap<>();
    params.put("initialRoute", mInitialRoute);
    params.put("uniqueId", mUniqueId);
    Log.d(TAG, "invokeChannelWithParams: " + method);
    RunnerMethodChannel.invokeMethod(binaryMessenger, method, params);
  }

  @Override
  public void onStart() {
    super.onStart();
    // onResume is sent from here and again from onFlutterUiDisplayed, so Dart can receive it twice
    // each time the page is shown.
    invokeChannelWithParams("onResume");
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mHostActivity = context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroy() {
    // The record is removed before super.onDestroy. Dart was already told onDestroy from
    // onDestroyView.
    FlutterRunner.singleton().containerManager().removeRecord(this);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Only notifies Dart; nothing is popped or finished here.
    invokeChannelWithParams("onBackPressed");
  }

  @Override
  public void onDestroyView() {
    // Sent before super, so Dart hears onDestroy while the record is still registered with the
    // manager.
    invokeChannelWithParams("onDestroy");
    super.onDestroyView();
  }

  @Override
  public void finishContainer(Map<String, Object> result) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // super forwards the result to attached plugins. Dart then receives the result, then the
    // manager with this container's id.
    super.onActivityResult(requestCode, resultCode, data);
    onContainerResult(requestCode, resultCode, data);

    FlutterRunner.singleton().containerManager().onContainerResult(mUniqueId, requestCode, resultCode, data);
  }

  @Override
  public boolean isUserVisible() {
    // Visible only when the fragment is shown and its user-visible hint is set; for example, a
    // hidden fragment or a non-current ViewPager page reports false.
    return isVisible() && getUserVisibleHint();
  }

  @Override
  public String uniqueId() {
    return mUniqueId;
  }

  @Override
  public String initialRoute() {
    return mInitialRoute;
  }

  @Override
  public Activity getContainerActivity() {
     // Null while the fragment is not attached.
     return getActivity();
  }

  @Override
  public Fragment getContainerFragment() {
    return this;
  }

  @Override
  public void onContainerResult(int requestCode, int resultCode, Intent data) {
    Map<String, Object> result = new HashMap<>();
    result.put("_requestCode_", requestCode);
    result.put("_resultCode_", resultCode);
    if (data != null) {
      Serializable resultData = data.getSerializableExtra("_flutter_result_");
      // Reads the same "_flutter_result_" map that RunnerFlutterActivity puts in its result
      // intent.
      if (resultData instanceof Map) {
        //noinspection unchecked
        result.put("_resultData_", resultData);
      }
    }
    RunnerMethodChannel.invokeMethod(binaryMessenger, "onActivityResult", result);
  }


  @Override
  public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    super.onFlutterSurfaceViewCreated(flutterSurfaceView);
    // Places the surface above other media surfaces in the window, as the activity does.
    flutterSurfaceView.setZOrderMediaOverlay(true);
  }

  @Override
  public void onFlutterUiDisplayed() {
    super.onFlutterUiDisplayed();
    // Also reports onResume once the first Flutter frame is displayed.
    invokeChannelWithParams("onResume");
  }

  @Override
  public String getCachedEngineId() {
    return "default_cached_engine_id";
  }

  @Override
  public boolean shouldAttachEngineToActivity() {
    // Returning true lets the engine's plugins attach to this fragment's host activity.
    return true;
  }

  @Override
  public SplashScreen provideSplashScreen() {
    // The splash drawable shown until Flutter draws comes from runner_launch_background.
    Drawable drawable = getResources().getDrawable(R.drawable.runner_launch_background);
    return new DrawableSplashScreen(drawable);
  }
}
