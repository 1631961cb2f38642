package com.ke.httpserver.event;

import android.app.Activity;

/**
 * Page states: "OnCreated", "OnStarted", "OnResumed", "OnPaused", "OnStopped", "OnDestroyed".
 */
public interface LJQPageEventListener {
    /** True when the app's last page is gone. */
    void onAppExit(boolean isExit);

    void onPageStateChanged(Activity activity, String state);
}
