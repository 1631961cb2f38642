/*
 * Forwards network requests from Dart on the "flutter_as_network_plugin" channel to NetUtil. Each
 * of the four method names maps to one NetUtil helper, which gets both the call and its result so
 * it can read the arguments and send the reply itself. Any other name gets notImplemented.
 */
package com.prirevio.apartment.saas.flutter;

import androidx.annotation.NonNull;

import com.prirevio.apartment.saas.net.NetUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterNetPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Dart must open its channel with exactly this name for requests to arrive here.
     */
    private static final String pluginName = "flutter_as_network_plugin";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        MethodChannel networkChannel = new MethodChannel(binding.getBinaryMessenger(), pluginName);
        networkChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getNetData":
                // This handler never replies itself; NetUtil holds the result and must answer
                // exactly once, possibly after the request completes.
                NetUtil.get(call, result);
                break;
            case "postJsonNetData":
                NetUtil.postJson(call, result);
                break;
            case "postFormNetData":
                NetUtil.postForm(call, result);
                break;
            case "postImage":
                NetUtil.postImage(call, result);
                break;
            default:
                result.notImplemented();
        }
    }
}
