/*
 * A process-wide singleton that registers one CONNECTIVITY_ACTION receiver on the application
 * context and passes each broadcast to every registered callback. Callbacks may be added at any
 * time, but they hear nothing until init runs. unInit unregisters the receiver and keeps the
 * callbacks, so a later init resumes delivery to the same listeners.
 */
package com.cydetec.sdk.chatui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connectivity receiver for the chat UI, registered while IM is open, telling each callback
 * whether the device lost its connection.
 */
public class ConnectivityChangeReceiverManager {

    public interface ConnectivityChangeCallback {
        void connectivityChanged(boolean isNoConnectivity);
    }

    private static final ConnectivityChangeReceiverManager INSTANCE = new ConnectivityChangeReceiverManager();

    /**
     * The copy-on-write list lets callbacks be added or removed from any thread, even inside
     * connectivityChanged, without disturbing a broadcast that is being delivered.
     */
    private final List<ConnectivityChangeCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private Context mContext;
    private BroadcastReceiver mReceiver;

    public static ConnectivityChangeReceiverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // A second init while the receiver is registered does nothing, and so does a null context,
        // so the receiver is never registered twice.
        if (mReceiver != null || context == null) {
            return;
        }
        // The application context is kept, not the caller's, so the registration does not hold an
        // activity.
        mContext = context.getApplicationContext();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is true only when the device has no network at all. When the extra is
                // missing, it counts as connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // A receiver registered without a Handler runs on the main thread, so every
                // callback does too.
                for (ConnectivityChangeCallback callback : mCallbacks) {
                    callback.connectivityChanged(noConnectivity);
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unInit() {
        // Nothing happens when no receiver is registered, as on a repeated call or a call before
        // init. Clearing mReceiver lets init register again.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public void addConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        // Null is ignored, and so is a callback already in the list, so each callback hears a
        // change once.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        mCallbacks.remove(callback);
    }
}
