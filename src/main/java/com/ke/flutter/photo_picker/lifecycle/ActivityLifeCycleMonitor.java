/*
 * Registers itself once as a lifecycle callback and keeps a weak reference to the activity created
 * or resumed most recently, cleared when that activity is destroyed. Because the reference is
 * weak, getTopActivity can return null even without a destroy callback.
 */
package com.ke.flutter.photo_picker.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity created or resumed last, for requests made without an activity.
 */
public final class ActivityLifeCycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifeCycleMonitor sMonitor;
    /**
     * Starts empty, so getTopActivity returns null until an activity is created or resumed after
     * init.
     */
    private static WeakReference<Activity> sTop = new WeakReference<>(null);

    private ActivityLifeCycleMonitor() {
    }

    /** Registers once per process. */
    public static synchronized void init(Application application) {
        // Later calls do nothing, so several engine attaches still register a single callback.
        if (sMonitor == null) {
            sMonitor = new ActivityLifeCycleMonitor();
            application.registerActivityLifecycleCallbacks(sMonitor);
        }
    }

    public static Activity getTopActivity() {
        return sTop.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the held activity clears the reference; destroying an older activity leaves the
        // newer reference in place.
        if (sTop.get() == activity) {
            sTop = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
