/*
 * Forwards each page lifecycle callback to the shared ActivityInfoManager and stamps it with
 * SystemClock.uptimeMillis, so all of a page's timings sit on one clock that wall-time changes do
 * not move. The stop callback carries no timestamp; it only hands the page over.
 */
package shell.com.performanceprofiler.lifecycle;

import android.app.Activity;
import android.os.SystemClock;

import shell.com.performanceprofiler.core.ActivityInfoManager;

/**
 * Records each page's load timings (uptime ms) in ActivityInfoManager, which uploads them once the
 * page stops.
 */
public class PageLoadMoniter extends BaseMonitor {

    private static ActivityInfoManager manager() {
        return ActivityInfoManager.getInstance();
    }

    @Override
    public void activityOnCreateBegin(Activity activity) {
        manager().recordOnCreateBegin(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void activityOnCreateEnd(Activity activity) {
        manager().recordOnCreateEnd(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void activityOnStartBegin(Activity activity) {
        manager().recordOnStartBegin(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void activityOnStartEnd(Activity activity) {
        manager().recordOnStartEnd(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void activityOnResumeBegin(Activity activity) {
        manager().recordOnResumeBegin(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void activityOnResumeEnd(Activity activity) {
        manager().recordOnResumeEnd(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void activityOnPause(Activity activity) {
        manager().activityOnPause(activity, SystemClock.uptimeMillis());
    }

    @Override
    public void activityOnStop(Activity activity) {
        manager().onStopUpload(activity);
    }

    /**
     * The duration argument is not passed on. The render end is stamped with uptime like the other
     * calls, and it is recorded before the rerender completion is appended.
     */
    @Override
    public void pageFirstFrameRenderEnd(Activity activity, long duration) {
        manager().activityRenderEnd(activity, SystemClock.uptimeMillis());
        manager().appendRerenderComplete(activity);
    }
}
