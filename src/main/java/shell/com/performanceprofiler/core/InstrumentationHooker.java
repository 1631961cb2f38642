/*
 * Swaps the main thread's instrumentation, reached by reflection on ActivityThread, for an
 * ApmInstrumentation that wraps the old one, and reports whether that swap is in place. Both entry
 * points go through one field lookup and catch every Throwable, so a platform that hides the field
 * leaves the app running unhooked.
 */
package shell.com.performanceprofiler.core;

import android.app.Instrumentation;

import java.lang.reflect.Field;

import shell.com.performanceprofiler.Env;
import shell.com.performanceprofiler.utils.LogX;

/**
 * Puts an ApmInstrumentation in place of the main thread's instrumentation and hands it to
 * APMManager.
 */
final class InstrumentationHooker {

    private InstrumentationHooker() {
    }

    /**
     * The one-element array serves as a second return value: slot 0 receives the current
     * ActivityThread, which may be null. The field is made accessible so that get and set work on
     * a non-public member.
     */
    private static Field instrumentationField(Object[] thread) throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        thread[0] = activityThread.getMethod("currentActivityThread").invoke(null);
        Field field = activityThread.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        return field;
    }

    /** Whether the main thread's instrumentation is ours. */
    static boolean isHookSucceed() {
        try {
            Object[] thread = new Object[1];
            Field field = instrumentationField(thread);
            return thread[0] != null && field.get(thread[0]) instanceof ApmInstrumentation;
        } catch (Throwable e) {
            return false;
        }
    }

    static void doHook() {
        try {
            Object[] thread = new Object[1];
            Field field = instrumentationField(thread);
            ApmInstrumentation hooked = new ApmInstrumentation((Instrumentation) field.get(thread[0]));
            field.set(thread[0], hooked);
            // The manager learns of the wrapper only after the field holds it; if the set throws,
            // the manager is never told.
            APMManager.singleton.setInstrumentation(hooked);
        } catch (Throwable e) {
            LogX.e(Env.TAG, "hook instrumentation failed: " + e);
        }
    }
}
