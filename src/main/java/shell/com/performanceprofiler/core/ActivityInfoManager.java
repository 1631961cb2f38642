/*
 * Collects per-activity launch timings in a static map and uploads them in batches.
 * recordOnCreateBegin creates each entry under the activity's class name plus its hash code. Every
 * other record method looks that entry up, logs and returns if it is missing, and fills in one
 * part: onStart, onResume, foreground time, first frame, re-render, a network request or one of
 * two custom durations. onStopUpload marks the entry as a page load and triggers an upload once
 * enough entries are pending. simpleUpload adds ready-made records under separate keys.
 */
package shell.com.performanceprofiler.core;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import shell.com.performanceprofiler.Env;
import shell.com.performanceprofiler.model.ActivityLaunchInfo;
import shell.com.performanceprofiler.model.DurationInfo;
import shell.com.performanceprofiler.model.ForegroundTime;
import shell.com.performanceprofiler.model.ReRender;
import shell.com.performanceprofiler.model.Request;
import shell.com.performanceprofiler.upload.UploadClient;
import shell.com.performanceprofiler.utils.LogX;

public class ActivityInfoManager {

    private static final String SUB_TAG = "ActivityInfoManager";
    /**
     * Upload threshold; for example, 6 map entries with 2 uploaded pages gives 4, which triggers
     * an upload in onStopUpload.
     */
    private static final int UPLOAD_NUM = 4;

    // 单例
    private static volatile ActivityInfoManager sInstance = null;
    /**
     * Double-checked locking; because sInstance is volatile, a thread that skips the lock still
     * sees a fully built instance.
     */
    public static ActivityInfoManager getInstance() {
        if (null == sInstance) {
            synchronized (ActivityInfoManager.class) {
                if (null == sInstance) {
                    sInstance = new ActivityInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static, so these collections outlive any single instance; both are handed to UploadClient by
     * upload().
     */
    private static ConcurrentHashMap<String, ActivityLaunchInfo> mActivitys = new ConcurrentHashMap<>();
    private static HashSet<String> mUploadedPages = new HashSet<>();

    private ActivityInfoManager() { }

    public void recordOnCreateBegin(Activity activity, long start) {
        // 实例化
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = new ActivityLaunchInfo();
        activityLaunchInfo.setName(activity.getClass().getCanonicalName());
        DurationInfo onCreate = new DurationInfo();
        onCreate.setStart(start);
        activityLaunchInfo.setOnCreate(onCreate);
        activityLaunchInfo.setOnCreateBeginTime(start);
        activityLaunchInfo.setIsFirstLoad(0);
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void recordOnCreateEnd(Activity activity, long end) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "recordOnCreateEnd LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        DurationInfo onCreate = activityLaunchInfo.getOnCreate();
        // The duration is end minus the start set in recordOnCreateBegin; for example, 1000 to
        // 1180 gives 180.
        long duration = end - onCreate.getStart();
        onCreate.setEnd(end);
        onCreate.setDuration(duration);
        activityLaunchInfo.setOnCreate(onCreate);
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void recordOnStartBegin(Activity activity, long start) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "recordOnStartBegin LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        // Only the first onStart of this entry sets the start; later calls keep the original
        // value.
        if (null == activityLaunchInfo.getOnStart()) {
            DurationInfo onStart = new DurationInfo();
            onStart.setStart(start);
            activityLaunchInfo.setOnStart(onStart);
        }
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void recordOnStartEnd(Activity activity, long end) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "recordOnStartEnd LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        DurationInfo onStart = activityLaunchInfo.getOnStart();
        // isInitialization marks the span as closed, so only the first end after a begin is
        // recorded and later onStart cycles change nothing.
        if (null != onStart && !onStart.isInitialization()) {
            long start = onStart.getStart();
            onStart.setEnd(end);
            onStart.setDuration(end - start);
            onStart.setInitialization(true);
            // 基本生命周期
            activityLaunchInfo.setOnStart(onStart);
        }
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void recordOnResumeBegin(Activity activity, long start) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "recordOnResumeBegin LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        // As with onStart, only the first onResume start is kept for this entry.
        if (null == activityLaunchInfo.getOnResume()) {
            DurationInfo onResume = new DurationInfo();
            onResume.setStart(start);
            activityLaunchInfo.setOnResume(onResume);
        }
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void recordOnResumeEnd(Activity activity, long end) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "recordOnResumeEnd LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        DurationInfo onResume = activityLaunchInfo.getOnResume();
        // The span closes once; any later end, or an end with no begin, only logs.
        if (null != onResume && !onResume.isInitialization()) {
            onResume.setEnd(end);
            onResume.setDuration(onResume.getEnd() - onResume.getStart());
            onResume.setInitialization(true);
            activityLaunchInfo.setOnResume(onResume);
        } else {
            LogX.e(Env.TAG, SUB_TAG, "OnResume is NULL!! <Activity is " + getActivityKey(activity) + " >");
        }
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void activityOnPause(Activity activity, long end) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "activityOnPause LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        // Foreground time runs from the first onResume start to this pause and is set only once;
        // for example, resume start 2000 and pause 9000 give 7000, and later pauses leave it
        // unchanged.
        if (null == activityLaunchInfo.getForegroundTime()) {
            ForegroundTime foregroundTime = new ForegroundTime();
            if (null != activityLaunchInfo.getOnResume()) {
                long start = activityLaunchInfo.getOnResume().getStart();
                foregroundTime.setStart(start);
                foregroundTime.setEnd(end);
                foregroundTime.setDuration(end - start);
                activityLaunchInfo.setForegroundTime(foregroundTime);
            } else {
                LogX.e(Env.TAG, SUB_TAG, "OnResume is NULL!! <Activity is " + getActivityKey(activity) + " >");
            }
        }
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void onStopUpload(Activity activity) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        // A missing entry is logged, but the upload check below still runs.
        if (null != activityLaunchInfo) {
            activityLaunchInfo.setType("page_load");
            mActivitys.put(activityName, activityLaunchInfo);
        } else {
            LogX.e(Env.TAG, SUB_TAG, "onStopUpload LaunchInfo is NULL!! <Activity is " + activityName + " >");
        }

        // The count includes every entry in the map, including simpleUpload records and entries
        // for other activities.
        if (mActivitys.size() - mUploadedPages.size() >= UPLOAD_NUM) {
            upload();
        }
    }

    public void activityRenderEnd(Activity activity, long end) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "activityRenderEnd LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        activityLaunchInfo.setFirstFrameEndTime(end);
        // The cost is measured from onCreate start, so end must use the same clock as the value
        // given to recordOnCreateBegin.
        activityLaunchInfo.setFirstFrameCost(end - activityLaunchInfo.getOnCreate().getStart());
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void appendNetworkDuration(Activity activity, long spand) {
        // activity 可能为空，此时不记录
        if (null == activity) {
            return;
        }
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "appendNetworkDuration LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        // Each call replaces the request, so only the last duration is kept.
        Request request = new Request();
        request.setDuration(spand);
        activityLaunchInfo.setRequest(request);
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void appendRerenderComplete(Activity activity) {
        if (null == activity) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // View.post queues the work on the UI thread, so the end time is taken after work already
        // queued there, not at the time of this call.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                recordRerenderComplete(activity);
            }
        });
    }

    /**
     * 记录页面重渲染的结束信息
     * @param activity
     * @param end 未使用，结束时间在方法内获取
     */
    @Deprecated
    public void recordRerenderComplete(Activity activity, long end) {
        recordRerenderComplete(activity);
    }


    public void recordRerenderComplete(Activity activity) {
        // The end time comes from uptimeMillis, so starts passed to recordOnCreateBegin must use
        // that clock for the difference to be in milliseconds.
        final long end = SystemClock.uptimeMillis();
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "recordRerenderComplete LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        // Only the first re-render per entry counts; later ones log a warning and return.
        if (null != activityLaunchInfo.getReRender()) {
            LogX.w(Env.TAG, SUB_TAG, "recordRerenderComplete LaunchInfo rerender is not NULL!! <Activity is " + activityName + " >");
            return;
        }
        ReRender reRender = new ReRender();
        long start = activityLaunchInfo.getOnCreate().getStart();
        reRender.setStart(start);
        // For example, onCreate start 10000 and end 10850 give 850, stored both as the re-render
        // duration and as the total cost.
        long duration = end - start;
        reRender.setDuration(duration);
        reRender.setEnd(end);
        activityLaunchInfo.setReRender(reRender);
        activityLaunchInfo.setTotalCost(duration);
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void appendCustomDuration1(Activity activity, long spand) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "appendCustomDuration1 LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        // Here and in appendCustomDuration2, each call replaces the earlier value and stores only
        // a duration, with no start or end.
        DurationInfo custom1 = new DurationInfo();
        custom1.setDuration(spand);
        activityLaunchInfo.setCustom1(custom1);
        mActivitys.put(activityName, activityLaunchInfo);
    }

    public void appendCustomDuration2(Activity activity, long spand) {
        String activityName = getActivityKey(activity);
        ActivityLaunchInfo activityLaunchInfo = mActivitys.get(activityName);
        if (null == activityLaunchInfo) {
            LogX.e(Env.TAG, SUB_TAG, "appendCustomDuration2 LaunchInfo is NULL!! <Activity is " + activityName + " >");
            return;
        }
        DurationInfo custom2 = new DurationInfo();
        custom2.setDuration(spand);
        activityLaunchInfo.setCustom2(custom2);
        mActivitys.put(activityName, activityLaunchInfo);
    }

    /**
     * Returns null for an activity whose onCreate begin was not recorded.
     */
    public ActivityLaunchInfo getActivityLaunchInfo(Activity activity) {
        return mActivitys.get(getActivityKey(activity));
    }

    public void simpleUpload(ActivityLaunchInfo launchInfo) {
        // Keys here are the record's name, a dash and a number, unlike the class-plus-hash keys
        // that the record methods look up.
        String activityName = launchInfo.getName();
        // The elapsedRealtime-based suffix, bumped while the key is taken, keeps repeated records
        // for one name from overwriting each other. They count toward UPLOAD_NUM, but this call
        // never starts an upload.
        long stamp = SystemClock.elapsedRealtime();
        while (null != mActivitys.putIfAbsent(activityName + "-" + stamp, launchInfo)) {
            stamp++;
        }
    }

    private void upload() {
        // Hands both static collections to UploadClient; this class does not clear or mark entries
        // itself.
        UploadClient.upload(mActivitys, mUploadedPages);
    }

    private String getActivityKey(Activity activity) {
        // The hash code separates live instances of one activity class, such as two copies of the
        // same page on the back stack.
        return activity.getClass().getCanonicalName() + "/" + activity.hashCode();
    }
}
