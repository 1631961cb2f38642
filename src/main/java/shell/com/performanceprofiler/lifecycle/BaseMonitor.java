package shell.com.performanceprofiler.lifecycle;

import android.app.Activity;

/**
 * Hears the pages' lifecycle from the hooked instrumentation; a monitor overrides what it uses.
 */
public abstract class BaseMonitor {

    public void activityOnCreateBegin(Activity activity) {
    }

    public void activityOnCreateEnd(Activity activity) {
    }

    public void activityOnStartBegin(Activity activity) {
    }

    public void activityOnStartEnd(Activity activity) {
    }

    public void activityOnResumeBegin(Activity activity) {
    }

    public void activityOnResumeEnd(Activity activity) {
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnStop(Activity activity) {
    }

    public void activityOnDestroy(Activity activity) {
    }

    /** The page's first frame is drawn, {@code duration} ms after its onCreate began. */
    public void pageFirstFrameRenderEnd(Activity activity, long duration) {
    }
}
