/*
 * Exposes phone dialing to Dart over the "flutter_phone_plugin" method channel through the v1
 * registrar. A call that carries phoneNumber becomes a tel: URI. canLaunchPhone reports whether a
 * non-fallback activity resolves a view intent for that URI. launchPhone asks PermissionHelper for
 * the call permission before it starts the dial intent. Each Dart call gets its answer either
 * directly or from one of the permission callbacks.
 */
package com.ke.flutter_phone_plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.widget.Toast;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class FlutterPhonePlugin implements MethodChannel.MethodCallHandler {
  private static final String TAG = "FlutterPhonePlugin";
  /**
   * Both branches reach Android through this: canLaunchPhone uses its context's package manager
   * and launchPhone uses its current activity.
   */
  private final PluginRegistry.Registrar mRegistrar;

  public FlutterPhonePlugin(PluginRegistry.Registrar registrar) {
    this.mRegistrar = registrar;
  }

  /**
   * Plugin registration.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_phone_plugin");
    channel.setMethodCallHandler(new FlutterPhonePlugin(registrar));
  }

  public static void init(PluginRegistry registry) {
    // Registration is skipped when the registry already holds this plugin key, so repeated init
    // calls set up the channel once.
    if (registry.hasPlugin("com.ke.flutter_phone_plugin.FlutterPhonePlugin")) {
      return;
    }
    PluginRegistry.Registrar registrar = registry.registrarFor("com.ke.flutter_phone_plugin.FlutterPhonePlugin");
    registerWith(registrar);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Dispatch happens only when phoneNumber is present; otherwise the method name is never
    // examined and the answer is false.
    String phoneNumber = call.argument("phoneNumber");
    if (phoneNumber != null) {
      // For example, phoneNumber "12345" becomes "tel:12345"; the number is appended as given,
      // without encoding.
      final String url = "tel:" + phoneNumber;
      Log.e(TAG, "call.method = " + call.method);
      switch (call.method) {
        case "canLaunchPhone":
          canLaunchPhone(url, result);
          break;
        case "launchPhone":
          launchPhone(call, result, url);
          break;
        default:
          result.notImplemented();
      }
    } else {
      result.success(false);
    }
  }

  private void canLaunchPhone(String url, MethodChannel.Result result) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    ComponentName componentName = intent.resolveActivity(mRegistrar.context().getPackageManager());
    // The answer is true only when some activity resolves and its short name is not the literal
    // fallback component string.
    result.success(componentName != null && !"{com.android.fallback/com.android.fallback.Fallback}".equals(componentName.toShortString()));
  }

  private void launchPhone(MethodCall call, MethodChannel.Result result, final String url) {
    // The activity is used rather than the application context because PermissionHelper casts the
    // context to Activity.
    final Context context = mRegistrar.activity();
    try {
      PermissionHelper.requestPhone(context, new PermissionHelper.OnRequestResultListener2() {
        @Override
        public void onDenied() {
          Toast.makeText(context, "请打开通话权限", Toast.LENGTH_SHORT).show();
          result.success(false);
        }

        @Override
        public void onGranted() {
          Log.e(TAG, "call phone granted!");
          try {
            Map headers = call.argument("headers");
            // This is the default action. A headers entry under "intentCall" overrides it and is
            // removed, so it is not also sent as a header.
            String intentCall = "android.intent.action.CALL";
            // A null headers argument throws here, and the catch below answers false.
            if (headers.containsKey("intentCall")) {
              intentCall = (String) headers.get("intentCall");
              headers.remove("intentCall");
            }
            Bundle bundle = extractBundle(headers);
            Intent intent = new Intent(intentCall).setData(Uri.parse(url));
            intent.putExtra(Browser.EXTRA_HEADERS, bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result.success(true);
          } catch (Exception e) {
            e.printStackTrace();
            result.success(false);
          }
        }
      });
    } catch (Exception e) {
      // Covers exceptions thrown while the request is being started, such as a failed cast inside
      // PermissionHelper; outcomes from the callbacks are answered above.
      result.success(false);
      e.printStackTrace();
    }
  }

  /**
   * Copies each entry into the Bundle as a string. A non-string value fails the implicit cast,
   * which the catch in onGranted reports as false.
   */
  private Bundle extractBundle(Map<String, String> headers) {
    Bundle result = new Bundle();
    for (String key : headers.keySet()) {
      String value = headers.get(key);
      result.putString(key, value);
    }
    return result;
  }

}
