/*
 * Hosts a Flutter page in its own activity and registers it as a container with the FlutterRunner
 * manager from onCreate until onDestroy. Lifecycle events and activity results go to Dart over
 * RunnerMethodChannel, and each lifecycle message carries this container's route and unique id.
 * The initial route comes from the intent extras. A page's close result is written back as this
 * activity's result for the caller. The activity reports a fixed cached engine id and asks that
 * the engine outlive it.
 */
package com.ke.flutterrunner.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ke.flutterrunner.core.FlutterRunner;
import com.ke.flutterrunner.core.RunnerMethodChannel;
import com.ke.flutterrunner.core.interfaces.IFlutterViewContainer;
import com.ke.flutterrunner.support.FlutterRunnerUtils;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.KFlutterActivity;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RunnerFlutterActivity extends KFlutterActivity implements IFlutterViewContainer {

  public static final String TAG = "RunnerFlutterActivity";

  /**
   * Generated per instance; it identifies this container in channel messages and when results are
   * routed through the manager.
   */
  private final String mUniqueId = FlutterRunner.genUniqueId();

  private String mInitialRoute = "/";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "== onCreate ==" + mUniqueId);
    mInitialRoute = parseExtras();
    FlutterRunner.singleton().containerManager().pushRecord(this);
    invokeChannelWithParams("onCreate");
  }

  /**
   * A present "initial_route" extra is returned as is. Otherwise every extra is flattened into a
   * query-like string: extras a=1 and b=x give "a=1&b=x", in the bundle's key-set order. With no
   * extras the route is empty, which replaces the "/" default.
   */
  protected String parseExtras() {
    if (getIntent().hasExtra("initial_route")) {
      return getIntent().getStringExtra("initial_route");
    }
    StringBuilder builder = new StringBuilder();
    Bundle bundle = getIntent().getExtras();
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

  private BinaryMessenger binaryMessenger;

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    // Messenger for every message this container sends; it stays null until the engine is
    // configured.
    binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.i(TAG, "== onNewIntent ==" + mUniqueId);
  }

  @Override
  protected void onResume() {
    // Dart is notified before super.onResume runs, while onPause notifies only after
    // super.onPause.
    invokeChannelWithParams("onResume");
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    // super is not called, so pressing back only notifies Dart and never finishes the activity
    // here.
    invokeChannelWithParams("onBackPressed");
  }

  @Override
  protected void onPause() {
    super.onPause();
    invokeChannelWithParams("onPause");
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The record is removed before Dart is told onDestroy.
    FlutterRunner.singleton().containerManager().removeRecord(this);
    invokeChannelWithParams("onDestroy");
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards the result to Dart, then to the manager under this container's id.
    onContainerResult(requestCode, resultCode, data);

    FlutterRunner.singleton().containerManager().onContainerResult(mUniqueId, requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public String uniqueId() {
    return mUniqueId;
  }

  @Override
  public String initialRoute() {
    return getInitialRoute();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void finishContainer(Map<String, Object> result) {
    // Both branches finish the activity; only a non-empty map is first copied and set as the
    // activity result.
    if (null != result && !result.isEmpty()) {
      HashMap<String, Object> data = new HashMap<>(result);
      setFlutterPageResult(this, data);
      finish();
    } else {
      finish();
    }
  }

  @Override
  public boolean shouldDestroyEngineWithHost() {
    // Keeps the engine alive after this activity is destroyed.
    return false;
  }

  @Override
  public void onContainerResult(int requestCode, int resultCode, Intent data) {
    Map<String, Object> result = new HashMap<>();
    result.put("_requestCode_", requestCode);
    result.put("_resultCode_", resultCode);
    if (data != null) {
      // Only a Map stored under "_flutter_result_", as setFlutterPageResult writes it, is included
      // as _resultData_; any other value is dropped.
      Serializable resultData = data.getSerializableExtra("_flutter_result_");
      if (resultData instanceof Map) {
        //noinspection unchecked
        result.put("_resultData_", resultData);
      }
    }
    RunnerMethodChannel.invokeMethod(binaryMessenger, "onActivityResult", result);
  }

  /**
   * 把flutter页面返回的参数写入Intent，作为当前Activity的结果
   * 规则：Activity.RESULT 为 RESULT_CANCEL 时为取消，否则为成功
   */
  public void setFlutterPageResult(Activity activity, HashMap<String, Object> result) {
    Intent data = new Intent();
    String flutterResultStatus;
    if (null != result) {
      // 先获取Activity.RESULT(成功或失败)的判断
      flutterResultStatus = String.valueOf(result.remove("Activity.RESULT"));

      // 参数转换
      Bundle resultBundle = FlutterRunnerUtils.map2Bundle(result);
      data.putExtras(resultBundle);

      // Map data
      data.putExtra("_flutter_result_", result);
    } else {
      flutterResultStatus = "RESULT_OK";
    }
    // The comparison ignores case, so "result_cancel" also cancels. Any other value, including
    // "RESULT_CANCELED", sets RESULT_OK.
    if ("RESULT_CANCEL".equalsIgnoreCase(flutterResultStatus)) {
      setResult(RESULT_CANCELED, data);
    } else {
      setResult(RESULT_OK, data);
    }
  }

  @Override
  public void invokeChannelWithParams(String method) {
    Map<String, Object> params = new HashMap<>();
    params.put("initialRoute", initialRoute());
    params.put("uniqueId", mUniqueId);
    Log.d(TAG, "invokeChannelWithParams: " + method);
    RunnerMethodChannel.invokeMethod(binaryMessenger, method, params);
  }

  @Override
  public Activity getContainerActivity() {
    return this;
  }

  @Override
  public Fragment getContainerFragment() {
    return null;
  }

  @Override
  public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    super.onFlutterSurfaceViewCreated(flutterSurfaceView);
    // Places the surface above other media surfaces in the window while keeping it below the
    // window's own content.
    flutterSurfaceView.setZOrderMediaOverlay(true);
  }

  @Override
  public String getCachedEngineId() {
    return "default_cached_engine_id";
  }

  @Override
  public boolean isUserVisible() {
    // Always false for the activity container; the plugin's isUserVisible query passes this
    // straight to Dart.
    return false;
  }

  @Override
  public String getInitialRoute() {
    return mInitialRoute;
  }

  @Override
  public TransparencyMode getTransparencyMode() {
    return TransparencyMode.opaque;
  }

  @Override
  public RenderMode getRenderMode() {
    return RenderMode.texture;
  }
}
