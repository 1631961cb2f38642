/*
 * Thin wrappers over android.util.Log at four levels. Each level has a two-argument form that
 * passes the message through unchanged. Each also has a three-argument form that prefixes the
 * message with the current process name and a module tag laid out by LOG_FORMATTER, so logs from
 * several processes sharing one tag can be told apart.
 */
package shell.com.performanceprofiler.utils;

import android.util.Log;

public class LogX {


    /**
     * For example, process "app:remote", module "memory" and message "peak" give "❖
     * app:remote/memory  ❖  peak".
     */
    private static final String LOG_FORMATTER = "❖ %s/%s  ❖  %s";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String moduleTag, String msg) {
        // The process name is looked up again on every call of a three-argument form.
        String processName = ProcessUtils.getCurrentProcessName();
        Log.d(tag, String.format(LOG_FORMATTER, processName, moduleTag, msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String moduleTag, String msg) {
        String processName = ProcessUtils.getCurrentProcessName();
        Log.w(tag, String.format(LOG_FORMATTER, processName, moduleTag, msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String moduleTag, String msg) {
        String processName = ProcessUtils.getCurrentProcessName();
        Log.i(tag, String.format(LOG_FORMATTER, processName, moduleTag, msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String moduleTag, String msg) {
        String processName = ProcessUtils.getCurrentProcessName();
        Log.e(tag, String.format(LOG_FORMATTER, processName, moduleTag, msg));
    }
}
