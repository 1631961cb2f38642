// Replaces the common log library's LogSdk (outside library): settings for Logg and its log file;
// the upload hook is kept for the host's log upload.
package com.cydetec.common.log;

import android.content.Context;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.log.upload.UploadDependency;

import java.io.File;

public final class LogSdk {
    private static LogDependency sDependency;
    private static UploadDependency sUploadDependency;
    private static File sLogFile;
    private static String sUcId;

    private LogSdk() {
    }

    public static void init(Context context, LogDependency dependency) {
        sDependency = dependency;
        File dir = new File(context.getFilesDir(), "logg");
        dir.mkdirs();
        sLogFile = new File(dir, "log.txt");
    }

    public static void setUcId(String ucId) {
        sUcId = ucId;
    }

    public static void setUploadDependency(UploadDependency dependency) {
        sUploadDependency = dependency;
    }

    /** The file a line of this priority goes to, or null. */
    static File fileFor(int priority) {
        return sDependency != null && priority >= sDependency.getFileLogLevel() ? sLogFile : null;
    }

    static String ucId() {
        return sUcId;
    }
}
