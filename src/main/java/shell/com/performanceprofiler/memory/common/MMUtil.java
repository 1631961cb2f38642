/*
 * Gathers memory and foreground-activity readings for the profiler, mostly by querying
 * ActivityManager and Debug and wrapping the results in MMInfo types. getMemoryStats is the
 * asynchronous path: it posts one task to the shared MMThread, which reads RAM, this process's PSS
 * and the runtime heap and hands all three to the MemoryStats callback. The remaining methods are
 * synchronous one-off readings in MB, plus two fixed thresholds for OOM risk.
 */
package shell.com.performanceprofiler.memory.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Process;

import java.util.List;

import shell.com.performanceprofiler.memory.itf.MemoryStats;

public class MMUtil {

    public static String getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This asks for at most one task, the most recent, and a null or empty result yields
        // "unknown".
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            return runningTaskInfos.get(0).topActivity.getClassName();
        }
        return "unknown";
    }

    public static MMInfo.RAM getRAM(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        MMInfo.RAM ram = new MMInfo.RAM(memoryInfo);
        return ram;
    }

    public static MMInfo.PSS getPss(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this process's pid is passed, so the returned array has one element and index 0 is
        // this process.
        Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()})[0];
        MMInfo.PSS pss = new MMInfo.PSS(memoryInfo);
        return pss;
    }

    public static int getTotalPss(Context context) {
        return getPss(context).getTotalPss();
    }

    /**
     * Debug.getPss reports KB for the calling process directly. Unlike getTotalPss(Context), it
     * does not go through the API 23 stat lookup that yields -1 on older releases.
     */
    public static long getTotalPss() {
        return Debug.getPss() >> 10;
    }

    public static long getNativeHeapAllocatedSizeMB() {
        return Debug.getNativeHeapAllocatedSize() >> 20;
    }

    public static long getAvailableMemory() {
        // Java headroom (max minus currently reserved heap) plus free native heap, shifted once
        // after summing. For example, max 512 MB, total 256 MB and native free 16 MB give 272 MB.
        return (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Debug.getNativeHeapFreeSize()) >> 20;
    }

    public static void getMemoryStats(final Context context, final MemoryStats stats) {


        // If MMThread.willStop has been called, this task is dropped and stats is never invoked.
        MMThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(memoryInfo);
                MMInfo.RAM ram = new MMInfo.RAM(memoryInfo);
                Debug.MemoryInfo debugMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()})[0];
                MMInfo.PSS pss = new MMInfo.PSS(debugMemoryInfo);
                MMInfo.DalvikHeap dalvikHeap = new MMInfo.DalvikHeap();
                // The callback runs on the MMThread handler thread, not on the thread that called
                // getMemoryStats.
                stats.onFetchedMemory(ram, pss, dalvikHeap);
            }
        });

    }

    /**
     * 应用内存的 OOM 风险阈值
     *
     * @return 阈值（MB）
     */
    public static int oomLimitSize_MB() {
        // API 26 (O) and later get the lower 350 MB limit, and older releases get 500 MB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 350;
        } else {
            return 500;
        }
    }

    /**
     * 检测当前内存所用大小
     *
     * @return 有OOM风险时
     */
    public static boolean isLowMemory() {
        // Native heap bytes are compared against a fixed 200 MB (209,715,200 bytes). Java heap
        // usage does not enter this check.
        return Debug.getNativeHeapAllocatedSize() >= 200L * 1024 * 1024;
    }
}
