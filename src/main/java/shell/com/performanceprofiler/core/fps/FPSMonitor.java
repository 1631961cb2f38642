/*
 * Counts Choreographer frames for the page that last finished resuming, using one frame callback
 * that re-posts itself until that page pauses. At the pause, the count becomes a frame rate and a
 * dropped-frame total, and both are uploaded as a one-record bean.
 */
package shell.com.performanceprofiler.core.fps;

import android.app.Activity;
import android.view.Choreographer;

import com.google.gson.Gson;

import java.util.Collections;

import shell.com.performanceprofiler.lifecycle.BaseMonitor;
import shell.com.performanceprofiler.model.PerformanceDigNetBean;
import shell.com.performanceprofiler.model.fps.PagePerformanceInfo;
import shell.com.performanceprofiler.upload.UploadClient;
import shell.com.performanceprofiler.utils.DigBeanTransUtil;
import shell.com.performanceprofiler.utils.DisplayRateUtils;

/**
 * Counts the frames drawn while a page is in front; when it pauses, its frame rate (scaled to
 * 60 Hz) and dropped frames are uploaded.
 */
public class FPSMonitor extends BaseMonitor implements Choreographer.FrameCallback {

    private Activity mPage;
    private long mStartNanos;
    private long mLastFrameNanos;
    private int mFrames;
    private int mDropped;

    @Override
    public void activityOnResumeEnd(Activity activity) {
        mPage = activity;
        mStartNanos = System.nanoTime();
        mLastFrameNanos = 0;
        mFrames = 0;
        mDropped = 0;
        // Removing first keeps a single callback in the chain. Without it, a second resume with no
        // pause in between would count every frame twice.
        Choreographer.getInstance().removeFrameCallback(this);
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A callback that fires after the pause returns without re-posting, which ends the chain.
        if (mPage == null) {
            return;
        }
        if (mLastFrameNanos > 0) {
            // The first frame only sets the reference time. With a period of 16,666,666 ns, a 50
            // ms gap is 3 whole periods by long division, so 2 frames were dropped; any gap under
            // two periods adds nothing.
            long frameNanos = (long) (1_000_000_000L / DisplayRateUtils.DEFAULT_HZ * DisplayRateUtils.getRateRatio());
            mDropped += (int) Math.max(0, (frameTimeNanos - mLastFrameNanos) / frameNanos - 1);
        }
        mLastFrameNanos = frameTimeNanos;
        mFrames++;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void activityOnPause(Activity activity) {
        if (activity != mPage) {
            return;
        }
        Choreographer.getInstance().removeFrameCallback(this);
        mPage = null;
        long durationMs = (System.nanoTime() - mStartNanos) / 1_000_000;
        // Skipping zero duration or zero frames also keeps the rate below from dividing by zero.
        if (durationMs <= 0 || mFrames == 0) {
            return;
        }
        PagePerformanceInfo info = new PagePerformanceInfo();
        info.pageName = activity.getClass().getCanonicalName();
        // nanoTime has no wall-clock meaning, so the start time is worked back from the current
        // wall time.
        info.startTime = System.currentTimeMillis() - durationMs;
        info.duration = durationMs;
        info.frames = mFrames;
        // 180 frames in 1500 ms is 120 per second; with a ratio of 0.5 that reports 60, and any
        // result above 60 is capped at 60.
        info.fps = Math.min(60f, mFrames * 1000f / durationMs * DisplayRateUtils.getRateRatio());
        info.droppedFrames = mDropped;
        PerformanceDigNetBean bean = DigBeanTransUtil.fpsBeanTransToDigBean(Collections.singletonList(info));
        UploadClient.upload(new Gson().toJson(bean));
    }
}
