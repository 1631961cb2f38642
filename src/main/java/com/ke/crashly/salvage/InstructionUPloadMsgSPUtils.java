package com.ke.crashly.salvage;

import android.content.Context;

import com.ke.httpserver.upload.LJQUploadUtils;

/**
 * The latest progress text of each salvage record, kept in SharedPreferences by record id.
 */
final class InstructionUPloadMsgSPUtils {

    private InstructionUPloadMsgSPUtils() {
    }

    static void putString(Context context, String key, String value, String spName) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Null when nothing is kept under the key. */
    static String getString(String key, String spName) {
        return LJQUploadUtils.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, null);
    }

    static void cleanMsg(Context context, String key, String spName) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
