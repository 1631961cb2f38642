/*
 * Static timestamps for five points of a cold start, each set by its record method and read back
 * by its getter; calling a record method again overwrites the earlier value.
 */
package shell.com.performanceprofiler.coldStart;

import shell.com.performanceprofiler.utils.ColdStartTimestampUtils;

/**
 * The moments of this process's cold start, on the clock of ColdStartTimestampUtils.
 */
public final class ColdStartRecorder {

    /**
     * Every field stays 0 until its record method runs, so a getter returning 0 means that point
     * was not recorded.
     */
    private static long sAppAttachTime;
    private static long sAppOnCreateStart;
    private static long sActivityOnCreate;
    private static long sActivityFirstFrame;
    private static long sActivityRerender;

    private ColdStartRecorder() {
    }

    public static void recordAppAttach() {
        sAppAttachTime = ColdStartTimestampUtils.getCurTs();
    }

    public static void recordAppOnCreate() {
        sAppOnCreateStart = ColdStartTimestampUtils.getCurTs();
    }

    public static void recordActivityOnCreate() {
        sActivityOnCreate = ColdStartTimestampUtils.getCurTs();
    }

    public static void recordActivityFirstFrame() {
        sActivityFirstFrame = ColdStartTimestampUtils.getCurTs();
    }

    public static void recordActivityRerender() {
        sActivityRerender = ColdStartTimestampUtils.getCurTs();
    }

    /**
     * A phase's length is the difference of two getters, e.g. getAppOnCreateStart() minus
     * getAppAttachTime().
     */
    public static long getAppAttachTime() {
        return sAppAttachTime;
    }

    public static long getAppOnCreateStart() {
        return sAppOnCreateStart;
    }

    public static long getActivityOnCreate() {
        return sActivityOnCreate;
    }

    public static long getActivityFirstFrame() {
        return sActivityFirstFrame;
    }

    public static long getActivityRerender() {
        return sActivityRerender;
    }

    /** This app shows no ad before its first page. */
    public static long getAdvertDuration() {
        return 0;
    }
}
