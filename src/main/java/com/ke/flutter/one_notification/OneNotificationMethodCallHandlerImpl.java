/*
 * Bridges one Flutter engine's one_notification method channel to the native notification center.
 * Its constructor sets itself as the channel's handler, attaches the shared broadcast receiver,
 * increments the engine count and installs itself as OneNotification's Flutter sink. Dart calls
 * named flutterPostToNative become local broadcasts for native subscribers. Native posts reach
 * Dart through postToFlutter, and postToOtherPlugin relays them to other engines through
 * ONPluginManager. onDetachedFromEngine releases the channel and, once no handler remains
 * attached, drops the shared receiver and all subscriptions.
 */
package com.ke.flutter.one_notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FlutterEngine实例化时添加
 */
public class OneNotificationMethodCallHandlerImpl implements MethodChannel.MethodCallHandler, OneNotification.IHandleFlutter {
    /**
     * Static, so every instance shares one count of handlers that have attached and not yet
     * detached.
     */
    private static final AtomicInteger sAttachedCount = new AtomicInteger(0);
    private Context mContext;
    private MethodChannel mMethodChannel;

    OneNotificationMethodCallHandlerImpl(Context context, BinaryMessenger binaryMessenger) {
        mContext = context;
        mMethodChannel = new MethodChannel(binaryMessenger, "one_notification");

        //由当前类处理 flutter 端发来的方法调用
        mMethodChannel.setMethodCallHandler(this);

        OneNotificationCenter.getInstance().onAttach(mContext);
        sAttachedCount.incrementAndGet();

        // Replaces whatever handler an earlier engine installed, so OneNotification.post starts
        // its Flutter delivery from the newest handler.
        OneNotification.getInstance().init(context, this);
    }

    @Override
    public void postToFlutter(String name, Object object, Map userInfo) {
        if (mMethodChannel == null) {
            Log.e("one_notification", "mMethodChannel 为 null, "
                    + "name=" + name
                    + ", object=" + object
                    + ", userInfo=" + userInfo);
            return;
        }

        //键值对
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("name", name);
        map.put("object", object);
        map.put("userInfo", userInfo);
        //通过 nativePostToFlutter 方法通知 flutter 端
        mMethodChannel.invokeMethod("nativePostToFlutter", map);
    }


    public void postToFlutter(String name, Map userInfo) {
        postToFlutter(name, null, userInfo);
    }

    /**
     * 转发给其他 Plugin 实例对应的 flutter 端
     */
    @Override
    public void postToOtherPlugin(OneNotification.IHandleFlutter impl, String name, Object object, Map userInfo) {
        // The impl argument is only type-checked. The manager is given this as the sender so that
        // this engine is excluded from the relay.
        if (impl instanceof MethodChannel.MethodCallHandler) {
            ONPluginManager.getInstance().postToOtherPlugin(this, name, object, userInfo);
        }
    }

    /**
     * name 事件名，dart端定义的发送通知索引
     * object 数据
     * userInfo 数据
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        //flutter get notification to native
        if ("flutterPostToNative".equals(call.method)) {
            String name = call.argument("name");
            // The casts below need these values to be Serializable; a null passes the cast.
            Object object = call.argument("object");
            Map userInfo = call.argument("userInfo");
            // 发送广播
            if (mContext != null) {
                Intent intent = new Intent();
                intent.setAction("com.ke.flutter.one_notification");
                intent.putExtra("name", name);
                intent.putExtra("object", (Serializable) object);
                intent.putExtra("userInfo", (Serializable) userInfo);
                // Only native subscribers receive this broadcast. Posts from Dart are not echoed
                // to any Flutter side here.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                // LocalBroadcastManager.sendBroadcast queues delivery, so success means the
                // broadcast was queued, not that subscribers have run.
                result.success(null);
            } else {
                result.error("-1", "mContext 为 null, "
                        + "name=" + name
                        + ", object=" + object, null);
            }
        } else {
            //call.method不一致
            result.notImplemented();
        }
    }

    /**
     * Call this once per instance. It lowers the shared count, and a second call would lower it
     * again.
     */
    public void onDetachedFromEngine() {
        // The receiver shared by all engines, and every native subscription, is removed only
        // when the last attached engine detaches.
        if (sAttachedCount.decrementAndGet() == 0) {
            OneNotificationCenter.getInstance().onDetached(mContext);
        }

        // Clearing the handler stops Dart calls from reaching this instance. With the channel
        // nulled, later postToFlutter calls log and drop their messages.
        mMethodChannel.setMethodCallHandler(null);
        mMethodChannel = null;
        mContext = null;
    }
}
