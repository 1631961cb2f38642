package com.ke.flutter.one_notification;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/** OneNotificationPlugin */
public class OneNotificationPlugin implements FlutterPlugin {
  /**
   * Null until onAttachToEngine runs. ONPluginManager skips plugins without a handler.
   */
  private OneNotificationMethodCallHandlerImpl mMethodCallHandler;

  public OneNotificationMethodCallHandlerImpl getMethodCallHandler() {
    return mMethodCallHandler;
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    onAttachToEngine(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger());
  }

  private void onAttachToEngine(Context context, BinaryMessenger binaryMessenger) {
    // The handler is created before registration, so posts forwarded to this plugin can reach its
    // handler.
    mMethodCallHandler = new OneNotificationMethodCallHandlerImpl(context, binaryMessenger);
    //注册plugin
    ONPluginManager.getInstance().registerPlugin(this);
  }

  // This static function is optional and equivalent to onAttachedToEngine. It supports the old
  // pre-Flutter-1.12 Android projects. You are encouraged to continue supporting
  // plugin registration via this function while apps migrate to use the new Android APIs
  // post-flutter-1.12 via https://flutter.dev/go/android-project-migration.
  //
  // It is encouraged to share logic between onAttachedToEngine and registerWith to keep
  // them functionally equivalent. Only one of onAttachedToEngine or registerWith will be called
  // depending on the user's project. onAttachedToEngine or registerWith must both be defined
  // in the same class.
  //这是安卓老版本的接入方式了
  public static void registerWith(PluginRegistry.Registrar registrar) {
    OneNotificationPlugin plugin = new OneNotificationPlugin();
    // Legacy path. It shares onAttachToEngine so both paths register the plugin the same way.
    plugin.onAttachToEngine(registrar.context(), registrar.messenger());
  }


  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // The handler reference is left set after detach. Removing the plugin from ONPluginManager
    // below stops other engines from reaching it.
    OneNotificationMethodCallHandlerImpl handler = mMethodCallHandler;
    if (handler != null) {
      // 取消广播接收器，并从 channel 中置 null
      handler.onDetachedFromEngine();
    }

    //注销plugin
    ONPluginManager.getInstance().unregisterPlugin(this);
  }

}
