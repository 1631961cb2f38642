/*
 * Reads which distribution channel the app was built for, for the monitoring data.
 */
package com.ke.httpserver;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.system.AppUtil;

/**
 * The app's distribution channel, from its "channel" meta-data.
 */
public final class LJQChannelUtil {

    private LJQChannelUtil() {
    }

    public static String getChannel(Context context) {
        String channel = AppUtil.getMetaDataValue(context, "channel");
        // Null and empty meta-data both become "unknown", so a returned value is never empty.
        return TextUtils.isEmpty(channel) ? "unknown" : channel;
    }
}
