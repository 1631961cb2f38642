/*
 * Static entry point for posting notifications. post sends a local broadcast for native
 * subscribers and, once a Flutter handler is set, delivers to that handler's Dart side and then to
 * every other registered engine. init(Context) attaches the center's broadcast receiver.
 * init(Context, IHandleFlutter) only stores the context and handler and does not attach the
 * receiver. postToNative logs and drops the message until one of the init methods has set the
 * context. subscribe and unsubscribe pass straight through to the center singleton.
 */
package com.ke.flutter.one_notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Map;

/**
 * "one_notification" flutter plugin 的通知工具类。
 * <ul>
 * <li> 允许相同的事件名(name) 注册多个不同的 callback。 </li>
 * <li> 可以在 flutter 端，和 native 端调用，消息通信是单向的，外部监听收到消息。 </li>
 * <li> 方便使用，一个事件名（name）可以监听不同的 object 数据，收到通知后可以在 callback 中处理对应 object 的值。 </li>
 * <li> 调用 subscribe 方法的类，需要在不使用后 unsubscribe 一下。</li>
 * </ul>
 * 
 * 对OneNotificationCenter的封装（1）
 */
public class OneNotification {
    /**
     * Holds the handler from the latest init call. Each newly built method call handler replaces
     * it, so Flutter delivery from post starts at the engine constructed last.
     */
    private IHandleFlutter handleFlutter;

    private Context mContext;
    private static class OneNotificationManagerHolder {
        public static OneNotification INSTANCE = new OneNotification();
    }

    public static OneNotification getInstance() {
        return OneNotificationManagerHolder.INSTANCE;
    }

    public static void subscribe(Object id, String name, OneNotificationCenter.IObserverCallback callback) {
        OneNotificationCenter.getInstance().subscribe(id, name, callback);
    }

    public static void unsubscribe(Object id) {
        // A null name makes the center remove this id under every event name.
        unsubscribe(id, null);
    }

    public static void unsubscribe(Object id, String name) {
        OneNotificationCenter.getInstance().unsubscribe(id, name);
    }

    /**
     * 发通知
     *
     * @param name 事件名，监听时也要用这个
     * @param object 数据
     */
    public static void post(String name, Object object) {
        post(name, object, null);
    }

    /**
     * 发通知
     *
     * @param name 事件名，监听时也要用这个
     * @param object 数据
     * @param userInfo 数据
     */
    public static void post(String name, Object object, Map userInfo) {
        //native端
        OneNotification.getInstance().postToNative(name, object, userInfo);

        //delegate给flutter端响应
        OneNotification.getInstance().postToFlutter(name, object, userInfo);
    }

    //初始化广播注册方法
    public void init(Context context) {
        this.mContext = context;
        //广播接收器注册通知
        OneNotificationCenter.getInstance().onAttach(context);
    }

    /**
     * 取消注册广播
     */
    public void destroy(Context context){
        OneNotificationCenter.getInstance().onDetached(context);
    }

    /**
     * 与flutter引擎交互（3）
     */
    public void init(Context context, IHandleFlutter handleFlutter) {
        this.mContext = context;

        this.handleFlutter = handleFlutter;
    }

    /**
     * @description:发送消息 native端
     * </p>
     */
    private void postToNative(String name, Object object, Map userInfo) {
        if (mContext == null) {
            Log.e("OneNotificationManager", name + " mContext is null");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.ke.flutter.one_notification");
        intent.putExtra("name", name);
        // A non-Serializable object or userInfo throws ClassCastException here. Because native
        // delivery runs first in post, that exception also prevents any Flutter delivery. A null
        // value passes the cast.
        intent.putExtra("object", (Serializable) object);
        intent.putExtra("userInfo", (Serializable) userInfo);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    //flutter
    private void postToFlutter(String name, Object object, Map userInfo) {
        if (handleFlutter != null) {
            handleFlutter.postToFlutter(name, object, userInfo);
            // Passing the handler itself as the sender lets the relay skip this engine, which the
            // line above has already served.
            handleFlutter.postToOtherPlugin(handleFlutter, name, object, userInfo);
        }
    }

    /**
     * Package-private, so implementations such as the method call handler live in this package.
     */
    interface IHandleFlutter {
        void postToFlutter(String name, Object object, Map userInfo);

        void postToOtherPlugin(IHandleFlutter i, String name, Object object, Map userInfo);
    }
}
