/*
 * Builds and uploads one cold-start launch report per process, on the first upload call while the
 * static flag is still set. On a background thread, it reads the process launch timestamp from
 * ColdStartTimestampUtils and the phase timestamps from ColdStartRecorder. It turns them into
 * phase durations with the advert time taken out. The report is dropped if any duration is
 * negative or a monkey is driving the UI; otherwise it is converted with DigBeanTransUtil,
 * serialized with Gson and passed to UploadClient.
 */
package shell.com.performanceprofiler.coldStart;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.SystemClock;

import com.google.gson.Gson;

import shell.com.performanceprofiler.lifecycle.BaseMonitor;
import shell.com.performanceprofiler.model.PerformanceDigNetBean;
import shell.com.performanceprofiler.model.coldStart.LaunchInfo;
import shell.com.performanceprofiler.upload.UploadClient;
import shell.com.performanceprofiler.utils.AsyncThreadUtil;
import shell.com.performanceprofiler.utils.ColdStartTimestampUtils;
import shell.com.performanceprofiler.utils.DigBeanTransUtil;
import shell.com.performanceprofiler.utils.LogX;

public class ColdStartMoniter extends BaseMonitor {

    /**
     * Static, so it is shared by every instance and stays cleared for the rest of the process
     * after either dropData or the first upload call.
     */
    private static boolean isFirstLoad = true; //是否第一次加载，用来标记冷热启动的类型

    public static void dropData() {
        isFirstLoad = false;
    }

    public static void upload(final Activity activity) {
        /**
         * 只统计冷启动的相关数据时需要判断是否是第一次打开的时候
         */
        if (isFirstLoad) {
            // Cleared before the task is queued, so a second call uploads nothing, even one made
            // before the first task has run.
            isFirstLoad = false;
            AsyncThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    //1.get all cold start time stamps
                    long launchTimeStamp = ColdStartTimestampUtils.getLaunchTs();
                    //check error annotation
                    if (launchTimeStamp <= 0) {
                        // A non-positive launch timestamp leaves no base for the spans, so nothing
                        // is reported.
                        return;
                    }
                    LaunchInfo launchInfo = new LaunchInfo();
                    launchInfo.setStartTime(System.currentTimeMillis());
                    launchInfo.setType("launch");
                    launchInfo.setLaunchType("install_first");
                    launchInfo.setProcessToAppAttach(ColdStartRecorder.getAppAttachTime() - launchTimeStamp);
                    launchInfo.setAppAttachToAppCreate(ColdStartRecorder.getAppOnCreateStart() - ColdStartRecorder.getAppAttachTime());
                    // Advert time is subtracted from each span that reaches the activity; for
                    // example, launch 1000, first frame 2500 and advert 400 give 1100.
                    launchInfo.setProcessToFirstFrame(ColdStartRecorder.getActivityFirstFrame() - launchTimeStamp - ColdStartRecorder.getAdvertDuration());
                    launchInfo.setProcessToRerender(ColdStartRecorder.getActivityRerender() - launchTimeStamp - ColdStartRecorder.getAdvertDuration());
                    launchInfo.setAppCreateToActivityCreate(ColdStartRecorder.getActivityOnCreate() - ColdStartRecorder.getAppOnCreateStart() - ColdStartRecorder.getAdvertDuration());
                    launchInfo.setPageName(activity.getClass().getCanonicalName());
                    // Any negative span discards the whole report; for example, app onCreate start
                    // 1300, activity onCreate 1500 and advert 400 give -200 for the
                    // create-to-activity span, so nothing is sent.
                    if (launchInfo.getProcessToAppAttach() < 0
                            || launchInfo.getAppAttachToAppCreate() < 0
                            || launchInfo.getProcessToFirstFrame() < 0
                            || launchInfo.getProcessToRerender() < 0
                            || launchInfo.getAppCreateToActivityCreate() < 0) {
                        return;
                    }


                    // isUserAMonkey reports whether the UI is being driven by the monkey test
                    // tool; such runs are not uploaded.
                    if (ActivityManager.isUserAMonkey()) {
                        return;
                    }
                    PerformanceDigNetBean performanceDigNetBean = DigBeanTransUtil.launchInfoTransToDigBean(launchInfo);
                    //upload the info
                    Gson gson = new Gson();
                    String launchInfoStr = gson.toJson(performanceDigNetBean);
                    UploadClient.upload(launchInfoStr);
                }
            });
        }
    }

    @Override
    public void activityOnCreateBegin(Activity activity) {
        super.activityOnCreateBegin(activity);
        if (isFirstLoad) {
            LogX.d("CZC", "[Cold Start] activityOnCreateBegin timeMills is : " + SystemClock.uptimeMillis());
        }
    }

    @Override
    public void pageFirstFrameRenderEnd(Activity activity, long duration) {
        super.pageFirstFrameRenderEnd(activity, duration);
    }
}
