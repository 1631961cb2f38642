/*
 * Serves the "flutter_runner" method channel for the v2 embedding and forwards page navigation
 * requests from Dart to the container manager of the FlutterRunner singleton. The engine and
 * activity lifecycle callbacks track the application context and the current activity, and
 * openPage hands that activity to the manager. Queries about the current page read the manager's
 * top record and fall back to fixed defaults when there is none. Attachment to services, broadcast
 * receivers and content providers is accepted but does nothing.
 */
package com.ke.flutterrunner;

import android.app.Activity;
import android.content.Context;

import com.ke.flutterrunner.core.FlutterRunner;
import com.ke.flutterrunner.core.PermissionHelper;
import com.ke.flutterrunner.core.interfaces.IContainerManager;
import com.ke.flutterrunner.core.interfaces.IFlutterViewContainer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.broadcastreceiver.BroadcastReceiverAware;
import io.flutter.embedding.engine.plugins.broadcastreceiver.BroadcastReceiverPluginBinding;
import io.flutter.embedding.engine.plugins.contentprovider.ContentProviderAware;
import io.flutter.embedding.engine.plugins.contentprovider.ContentProviderPluginBinding;
import io.flutter.embedding.engine.plugins.service.ServiceAware;
import io.flutter.embedding.engine.plugins.service.ServicePluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;
import java.util.Map;

public class FlutterRunnerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, ServiceAware, BroadcastReceiverAware, ContentProviderAware {

  private static final String TAG = "FlutterRunnerPlugin";

  private Context mContext;
  /**
   * Set on each activity attach and cleared on each detach, so it is null between detach and
   * reattach, including during configuration changes.
   */
  private Activity mActivity;

  private MethodChannel mMethodChannel;


  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    initChannel(binding);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    mContext = null;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    mActivity = binding.getActivity();

  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    // Registration through the v1 registrar is rejected; the plugin must be added through
    // onAttachedToEngine.
    throw new IllegalStateException("Error, use flutterEmbedding V2 instead");
  }

  private void initChannel(FlutterPluginBinding binding) {
    mMethodChannel = new MethodChannel(binding.getBinaryMessenger(), "flutter_runner");
    mMethodChannel.setMethodCallHandler(this);
    mContext = binding.getApplicationContext();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Fetched again on every call, so each branch works with the manager's current records.
    IContainerManager containerManager = FlutterRunner.singleton().containerManager();
    switch (call.method) {
      case "openPage":
        try {
          Map<String, Object> params = call.argument("urlParams");
          Map<String, Object> exts = call.argument("exts");
          String url = call.argument("url");
          // Passes the tracked activity, which is null when no activity is attached. The result is
          // handed to the manager, so this branch leaves answering to the manager.
          containerManager.openContainer(mActivity, url, params, exts, result);
        } catch (Throwable e) {
          // Any Throwable, including a ClassCastException from a mistyped argument, becomes an
          // error reply with code "open page error".
          result.error("open page error", e.getMessage(), e);
        }
        break;
      case "openPageFromFragment":
        try {
          Map<String, Object> params = call.argument("urlParams");
          Map<String, Object> exts = call.argument("exts");
          String url = call.argument("url");
          // Takes the same arguments as openPage but passes no activity.
          containerManager.openContainerFromFragment(url, params, exts, result);
        } catch (Throwable e) {
          result.error("open page error", e.getMessage(), e);
        }
        break;
      case "closePage":
        try {
          String uniqueId = call.<String>argument("uniqueId");
          Map<String, Object> closeResult = call.<Map<String, Object>>argument("result");
          Map<String, Object> extras = call.<Map<String, Object>>argument("exts");
          containerManager.closeContainer(uniqueId, closeResult, extras);
          // Answers true once closeContainer returns; failures are reported with code "close page
          // error".
          result.success(true);
        } catch (Throwable e) {
          result.error("close page error", e.getMessage(), e);
        }
        break;
      case "onPageStart":
        IFlutterViewContainer top = containerManager.topRecord();
        if (null != top) {
          // Only the top container is told the page started, and the call succeeds even when no
          // container is on record.
          top.invokeChannelWithParams("onPageStart");
        }
        result.success(true);
        break;
      case "initialRoute":
        IFlutterViewContainer viewContainer = containerManager.topRecord();
        if (viewContainer != null) {
          result.success(viewContainer.initialRoute());
        } else {
          // Default route used when no container is on record.
          result.success("/");
        }
        break;
      case "isUserVisible":
        IFlutterViewContainer topRecord = containerManager.topRecord();
        if (null != topRecord) {
          result.success(topRecord.isUserVisible());
        } else {
          result.success(false);
        }
        break;
      case "requestPermissions":
        // _requestCode_ is unboxed into an int and _permissions_ is copied into an array for
        // PermissionHelper.
        int code = call.argument("_requestCode_");
        //noinspection unchecked
        List<String> permissions = (List<String>) call.argument("_permissions_");
        PermissionHelper.requestPermissions(mActivity, permissions.toArray(new String[0]), code);
        // Replies true as soon as the request is issued; the user's decision does not come back
        // through this result.
        result.success(true);
        break;
      default:
        result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromActivity() {
    mActivity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    mActivity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    mActivity = null;
  }

  @Override
  public void onAttachedToService(ServicePluginBinding binding) {

  }

  @Override
  public void onDetachedFromService() {

  }

  @Override
  public void onAttachedToBroadcastReceiver(BroadcastReceiverPluginBinding binding) {

  }

  @Override
  public void onDetachedFromBroadcastReceiver() {

  }

  @Override
  public void onAttachedToContentProvider(ContentProviderPluginBinding binding) {

  }

  @Override
  public void onDetachedFromContentProvider() {

  }
}
