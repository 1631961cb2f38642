// Replaces the common log library's LogSdk settings interface (outside library).
package com.cydetec.common.log.dependency;

public interface LogDependency {
    boolean isDebug();

    /** Lowest level (android.util.Log priority, or 1 for all) that is also written to the log file. */
    int getFileLogLevel();
}
