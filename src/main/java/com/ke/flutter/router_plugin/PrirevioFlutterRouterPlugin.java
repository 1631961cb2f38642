/*
 * Bridges Flutter method calls on one channel to a native Router. onMethodCall dispatches by
 * method name to a router call, opening a native page or finishing the current activity, and each
 * branch that answers does so through safeReply. Context and activity come either from the
 * Registrar constructor or from the plugin lifecycle. On the lifecycle path, onAttachedToEngine
 * stores the application context and binding, and onAttachedToActivity records the activity and
 * creates the channel. That path therefore serves no calls until an activity attaches.
 */
package com.ke.flutter.router_plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves the "prirevio_flutter_router_plugin" channel for both the Registrar path and the
 * FlutterPlugin/ActivityAware path.
 */
public class PrirevioFlutterRouterPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private static final String METHOD_CALL_ROUTER = "callRouterMethod";
    private static final String METHOD_CALL_ROUTER_ACTIVITY = "callRouterMethodWithActivity";
    private static final String METHOD_OPEN_NATIVE_PAGE = "openPage";
    private static final String METHOD_CLOSE_NATIVE_PAGE = "closePage";

    private static final String METHOD_PUSH = "push";
    private static final String METHOD_POP = "pop";
    private static final String PARAM_ASYNC = "async";
    /// The MethodChannel used for the communication between Flutter and native Android
    private MethodChannel mMethodChannel;
    /**
     * Registrar context on the Registrar path, application context on the lifecycle path, and null
     * after the engine detaches.
     */
    private Context mContext;
    /**
     * Null between onDetachedFromActivity and a reattach. During that gap closePage replies false,
     * and callRouterMethodWithActivity passes a null context to the router.
     */
    private Activity mActivity;
    /**
     * Kept from onAttachedToEngine so that onAttachedToActivity can get the binary messenger.
     */
    private FlutterPluginBinding mPluginBinding;

    public PrirevioFlutterRouterPlugin(PluginRegistry.Registrar registrar) {
        this.mActivity = registrar.activity();
        this.mContext = registrar.context();
    }

    public PrirevioFlutterRouterPlugin() {

    }

    /**
     * Plugin registration.
     */
    @Deprecated
    public static void registerWith(final PluginRegistry.Registrar registrar) {
        final MethodChannel channel =
            new MethodChannel(registrar.messenger(), "prirevio_flutter_router_plugin");
        channel.setMethodCallHandler(new PrirevioFlutterRouterPlugin(registrar));
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        final String method = call.method;
        if (METHOD_CALL_ROUTER.equals(method)) {
            // "callRouterMethod" hands the router the stored context, while
            // "callRouterMethodWithActivity" hands it the current activity.
            callRouterMethod(mContext, call, result);
        } else if (METHOD_CALL_ROUTER_ACTIVITY.equals(method)) {
            callRouterMethod(mActivity, call, result);
        } else if (METHOD_OPEN_NATIVE_PAGE.equals(method)) {
            final Object ret = goToNativePage(mContext, call, result);
            safeReply(result, ret);
        } else if (METHOD_CLOSE_NATIVE_PAGE.equals(method)) {
            closeNativePage(mActivity, call, result);
        } else {
            // Any other method name, including "push" and "pop", is answered with notImplemented.
            result.notImplemented();
        }
    }

    public static void callRouterMethod(final Context context, final MethodCall call, final MethodChannel.Result result) {
        final String url = call.<String>argument("url");
        final Map params = call.<Map>argument("params");
        // The async flag defaults to false when the argument is absent.
        final boolean isAsync = call.argument(PARAM_ASYNC) == null ? false : (boolean) call.argument(PARAM_ASYNC);
        final Bundle bundle = ConvertUtils.Map2Bundle(params);
        // Becomes true once a reply has been claimed, so the callback and the direct reply below
        // do not both claim one.
        final AtomicBoolean hasNotCalled = new AtomicBoolean(false);
        final Object resp = Router.create(url)
            .with(bundle).with("context", context)
            .with("callback", new IRouterCallback() {
                @Override
                public void callback(final String value) {
                    // Only the first callback value is taken; later callbacks are ignored.
                    if (!hasNotCalled.get()) {
                        hasNotCalled.set(true);
                        // 异步调用Flutter，打上标志位
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // Posted to the main looper because Flutter expects MethodChannel results
                        // on the platform thread, whichever thread the router callback runs on.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                safeReply(result, value);
                            }
                        });
                    }
                }
            })
            .call();
        // async calls with no direct result wait for the callback to reply
        if (!isAsync || resp != null && !hasNotCalled.get()) {
            // Sync calls always reply directly with resp, even null, and a callback value posted
            // meanwhile is then absorbed by safeReply as a second reply. Async calls reply
            // directly only if resp is non-null and no callback has claimed the reply. With
            // async=true and resp=null, the reply waits for the callback.
            hasNotCalled.set(true);
            safeReply(result, resp);
        }
    }

    public static Object goToNativePage(final Context context, final MethodCall call, final MethodChannel.Result result) {
        final String url = call.<String>argument("url");
        final Map params = call.<Map>argument("params");
        final Bundle bundle = ConvertUtils.Map2Bundle(params);
        // The value returned by navigate becomes the reply to "openPage". Navigation uses the
        // stored context, not the activity.
        return Router.create(url)
            .with(bundle)
            .navigate(context);
    }

    public static void closeNativePage(final Activity activity, final MethodCall call, final MethodChannel.Result result) {
        // Replies false when no activity is attached, so Flutter can tell that nothing was closed.
        if (activity == null) {
            safeReply(result, false);
            return;
        }
        activity.finish();
        safeReply(result, true);
    }

    /**
     * Creates a new channel on every activity attach, including a reattach after a configuration
     * change.
     */
    private void setup(final Context context, final Activity activity, final BinaryMessenger messenger) {
        this.mMethodChannel = new MethodChannel(messenger, "prirevio_flutter_router_plugin");
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToEngine(final FlutterPluginBinding flutterPluginBinding) {
        this.mContext = flutterPluginBinding.getApplicationContext();
        this.mPluginBinding = flutterPluginBinding;
    }

    @Override
    public void onDetachedFromEngine(final FlutterPluginBinding binding) {
        // Clearing the handler stops the channel from dispatching further calls to this instance.
        if (mMethodChannel != null) {
            mMethodChannel.setMethodCallHandler(null);
            mMethodChannel = null;
        }
        this.mContext = null;
        this.mPluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(final ActivityPluginBinding binding) {
        this.mActivity = binding.getActivity();
        // Needs onAttachedToEngine to have run first; otherwise mPluginBinding is null here.
        setup(mContext, mActivity, mPluginBinding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full activity detach, so mActivity stays null
        // until the reattach.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(final ActivityPluginBinding binding) {
        // Reattaching runs setup again, which replaces the channel.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The channel stays registered, so calls still dispatch here while the activity is null.
        mActivity = null;
    }

    private static void safeReply(MethodChannel.Result result, Object resp) {
        // A null Result means there is no caller to answer, so the reply is dropped.
        if (result == null) {
            return;
        }
        try {
            // Flutter throws if a Result is answered twice, so only the first reply takes effect.
            // A success that cannot be sent is reported as an error when possible.
            result.success(resp);
        } catch (Exception e) {
            try {
                // A send failure is reported under the error code "error", and a failure of that
                // send too is swallowed.
                result.error("error", e.getMessage(), null);
            } catch (Exception ignored) {
            }
        }
    }
}
