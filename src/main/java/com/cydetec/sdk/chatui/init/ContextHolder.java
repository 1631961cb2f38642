/*
 * Holds, in static fields, the application context for the chat UI and tracks the top activity.
 * setAppContext stores the context, and on the first call it also registers a lifecycle tracker.
 * The tracker then keeps a weak reference to the last resumed activity. topActivity only returns a
 * value once that tracker has been registered and an activity has resumed.
 */
package com.cydetec.sdk.chatui.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for the chat UI and follows the activity on top.
 */
public final class ContextHolder {

    private static Context sAppContext;
    /**
     * Kept weakly so a stored activity can still be garbage collected; it starts with an empty
     * reference, so topActivity returns null rather than throwing.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    private ContextHolder() {
    }

    public static Context appContext() {
        return sAppContext;
    }

    /**
     * Keeps the application context; the first time it also starts following the resumed
     * activity.
     */
    public static void setAppContext(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A tracker is registered at most once: only while nothing is stored yet, and only when
        // the context is an Application. If the first context stored is not an Application, no
        // tracker is ever registered.
        if (sAppContext == null && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new TopActivityTracker());
        }
        sAppContext = app;
    }

    /** The activity last resumed and not yet destroyed, or null. */
    public static Activity topActivity() {
        return sTopActivity.get();
    }

    private static class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivity = new WeakReference<>(activity);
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

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The reference is cleared only when the destroyed activity is the stored one. For
            // example, if A resumes, then B resumes and B is destroyed, the result is null until A
            // resumes again.
            if (sTopActivity.get() == activity) {
                sTopActivity = new WeakReference<>(null);
            }
        }
    }
}
