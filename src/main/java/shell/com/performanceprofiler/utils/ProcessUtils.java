/*
 * Returns this process's name through Application.getProcessName, which is available from API
 * level 28 on.
 */
package shell.com.performanceprofiler.utils;

import android.app.Application;

/**
 * The name of this process.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
