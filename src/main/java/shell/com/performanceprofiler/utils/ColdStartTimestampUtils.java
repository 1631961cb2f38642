/*
 * Supplies a current timestamp and a process launch timestamp so that cold-start durations can be
 * computed as their difference. Both methods branch on the same API check, so on one device both
 * values always come from the same branch.
 */
package shell.com.performanceprofiler.utils;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import shell.com.performanceprofiler.coldStart.ColdStartRecorder;

public class ColdStartTimestampUtils {
    public static long getCurTs(){
        // The test is strictly greater than O (26), so API 26 itself takes the wall-clock branch.
        // On API 27 and later, both values come from the uptime clock, which excludes deep sleep.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.O){
            return SystemClock.uptimeMillis();
        }else {
            return System.currentTimeMillis();
        }
    }

    public static long getLaunchTs(){
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.O){
            return Process.getStartUptimeMillis();
        }else {
            return ColdStartRecorder.getAppAttachTime();
        }
    }
}
