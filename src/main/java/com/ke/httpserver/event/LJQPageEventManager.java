/*
 * Registers one process-wide ActivityLifecycleCallbacks on the Application and turns each activity
 * callback into a named state for every registered listener. It also counts live activities, so it
 * can report when the last one is destroyed.
 */
package com.ke.httpserver.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's activity lifecycle to the registered page listeners.
 */
public final class LJQPageEventManager implements Application.ActivityLifecycleCallbacks {

    private static LJQPageEventManager sInstance;
    /**
     * A copy-on-write list lets a listener unregister while a dispatch is still looping.
     */
    private final List<LJQPageEventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * The number of activities created and not yet destroyed.
     */
    private int mAlive;

    private LJQPageEventManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The first call registers with the Application, and later context arguments are ignored.
     */
    public static synchronized LJQPageEventManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LJQPageEventManager((Application) context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A listener added twice is only kept once.
     */
    public void registerPageEventListener(LJQPageEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterPageEventListener(LJQPageEventListener listener) {
        mListeners.remove(listener);
    }

    private void dispatch(Activity activity, String state) {
        for (LJQPageEventListener listener : mListeners) {
            listener.onPageStateChanged(activity, state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mAlive++;
        dispatch(activity, "OnCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(activity, "OnStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(activity, "OnResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(activity, "OnPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(activity, "OnStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(activity, "OnDestroyed");
        // When one activity is rotated, it is destroyed and the count drops to 0, but
        // isChangingConfigurations() is true, so no exit is reported. Its recreation then raises
        // the count back to 1.
        if (--mAlive == 0 && !activity.isChangingConfigurations()) {
            for (LJQPageEventListener listener : mListeners) {
                listener.onAppExit(true);
            }
        }
    }
}
