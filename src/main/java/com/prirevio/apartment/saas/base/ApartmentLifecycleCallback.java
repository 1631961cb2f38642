package com.prirevio.apartment.saas.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order, so dialogs and permission prompts started
 * from plugins or events can find the one on top.
 */
public class ApartmentLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private static final ApartmentLifecycleCallback sInstance = new ApartmentLifecycleCallback();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ApartmentLifecycleCallback getInstance() {
        return sInstance;
    }

    /**
     * The newest activity that is not destroyed, or null when none is alive.
     */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resumed activity is the one on top, e.g. after Back from another screen.
        mActivities.remove(activity);
        mActivities.add(activity);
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
        mActivities.remove(activity);
    }
}
