/*
 * Wraps an Instrumentation so registered monitors see each activity lifecycle call: create, start
 * and resume notify monitors before and after the wrapped call, while pause, stop and destroy
 * notify only after it. Monitors live in a copy-on-write list, so they may be added or removed
 * while a notification loop runs. Creation start times are kept per activity to measure the time
 * from onCreate's start to a task posted on the page's decor view.
 */
package shell.com.performanceprofiler.core;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import shell.com.performanceprofiler.lifecycle.BaseMonitor;

/**
 * Stands in the app's main thread for the system's instrumentation: each page lifecycle call goes
 * to the original, with the monitors told before and after, and once the page's first frame is
 * drawn.
 */
public class ApmInstrumentation extends Instrumentation {

    private final Instrumentation mBase;
    private final List<BaseMonitor> mObservers = new CopyOnWriteArrayList<>();
    /**
     * Weak keys let an activity be collected even if its destroy never reaches this wrapper;
     * callActivityOnDestroy also removes the entry.
     */
    private final Map<Activity, Long> mCreateBegin = new WeakHashMap<>();

    ApmInstrumentation(Instrumentation base) {
        mBase = base;
        // Takes over the original's state, so the calls not overridden here work as they did.
        for (Field field : Instrumentation.class.getDeclaredFields()) {
            // Static fields belong to the class itself, so only instance fields are copied; a
            // field that cannot be set is skipped.
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(base));
                } catch (Exception ignored) {
                }
            }
        }
    }

    void addMonitorObserver(BaseMonitor monitor) {
        // Adding the same monitor twice keeps one entry, so it is not notified twice.
        if (monitor != null && !mObservers.contains(monitor)) {
            mObservers.add(monitor);
        }
    }

    void removeMonitorObserver(BaseMonitor monitor) {
        if (monitor != null) {
            mObservers.remove(monitor);
        }
    }

    void clearObservers() {
        mObservers.clear();
    }

    @Override
    public void callActivityOnCreate(final Activity activity, Bundle icicle) {
        mCreateBegin.put(activity, SystemClock.uptimeMillis());
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnCreateBegin(activity);
        }
        mBase.callActivityOnCreate(activity, icicle);
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnCreateEnd(activity);
        }
        // The runnable runs later on the main thread, not before this method returns; e.g. a begin
        // time of 1000 ms and a run at 1180 ms give a duration of 180.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Long begin = mCreateBegin.get(activity);
                // When the activity's entry is gone, as after a destroy that ran first, the
                // duration is reported as 0.
                long duration = begin == null ? 0 : SystemClock.uptimeMillis() - begin;
                for (BaseMonitor monitor : mObservers) {
                    monitor.pageFirstFrameRenderEnd(activity, duration);
                }
            }
        });
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnStartBegin(activity);
        }
        mBase.callActivityOnStart(activity);
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnStartEnd(activity);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnResumeBegin(activity);
        }
        mBase.callActivityOnResume(activity);
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnResumeEnd(activity);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        mBase.callActivityOnPause(activity);
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnPause(activity);
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        mBase.callActivityOnStop(activity);
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnStop(activity);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        mBase.callActivityOnDestroy(activity);
        for (BaseMonitor monitor : mObservers) {
            monitor.activityOnDestroy(activity);
        }
        // Removed after the monitors run, so the posted first-frame task of a page destroyed
        // before it runs finds no start time.
        mCreateBegin.remove(activity);
    }

    /** Ending the instrumentation stays the original's, as before the hook. */
    @Override
    public void finish(int resultCode, Bundle results) {
        mBase.finish(resultCode, results);
    }
}
