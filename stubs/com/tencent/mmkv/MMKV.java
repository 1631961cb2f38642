// Replaces MMKV (its native library can't load on the JVM): the members the project calls, over SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    /** Accepted; SharedPreferences are shared within the process only. */
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context sContext;

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /** Returns the root folder of the stores. */
    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(sContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
        return true;
    }

    public String decodeString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public boolean containsKey(String key) {
        return mPrefs.contains(key);
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public void clearAll() {
        mPrefs.edit().clear().apply();
    }
}
