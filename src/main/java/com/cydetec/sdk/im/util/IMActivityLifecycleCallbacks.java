/*
 * Tracks whether the app is in the foreground and tells a ForegroundChangeListener when that
 * changes, starting from AppUtil.isForeground at construction. A started activity flips the state
 * to foreground if it was background; a stopped activity re-asks AppUtil and reports background
 * when it says so. The other lifecycle callbacks do nothing.
 */
package com.cydetec.sdk.im.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.system.AppUtil;

/**
 * Activity生命周期监听 和 用户前后台状态改变监听
 */
public class IMActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "IMActivityLifecycleCallbacks";

    public interface ForegroundChangeListener {
        void onForegroundChanged(boolean isForeground);
    }

    private boolean isForeground;
    private final ForegroundChangeListener mForegroundChangeListener;
    private final Context mContext;

    public IMActivityLifecycleCallbacks(Context context, ForegroundChangeListener listener) {
        mContext = context;
        mForegroundChangeListener = listener;
        isForeground = AppUtil.isForeground(mContext);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after background notifies; starts while already foreground are
        // ignored.
        if(!isForeground){
            Logg.d(TAG, "onActivityStarted,change to foreground");
            isForeground = !isForeground;
            mForegroundChangeListener.onForegroundChanged(isForeground);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // State is re-queried instead of counted, so whenever a stop finds the app in the
        // background the listener gets false, even if it already had.
        isForeground = AppUtil.isForeground(mContext);
        if(!isForeground){
            Logg.d(TAG, "onActivityStopped,change to background");
            mForegroundChangeListener.onForegroundChanged(isForeground);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
