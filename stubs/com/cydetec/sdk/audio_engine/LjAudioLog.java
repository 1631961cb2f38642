// Replaces the audio engine's log (outside library): logcat.
package com.cydetec.sdk.audio_engine;

import android.util.Log;

public final class LjAudioLog {
    private LjAudioLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
