/*
 * Recognises chat links by their prefix and reads their query parameters into an IMPushInfo.
 * Numeric parameters that are absent become 0, and a malformed one makes the whole parse return
 * null.
 */
package com.cydetec.sdk.im.util;

import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.sdk.im.bean.IMPushInfo;

/**
 * The chat links that notifications carry: lianjiaim://im/chat?conv_id=..&conv_type=..&msg_id=..
 * &msg_local_id=..&from_ucid=..[&redirect_url=..&redirect_scheme=..]
 */
public class IMSchemaUtil {
    public static final String IM_CHAT_SCHEMA = "lianjiaim://im/chat";

    /**
     * This is a prefix check only, so any text that starts with IM_CHAT_SCHEMA counts, whatever
     * follows it.
     */
    public static boolean isIMSchemaUri(String url) {
        return url != null && url.startsWith(IM_CHAT_SCHEMA);
    }

    /**
     * Returns null when the link names no conversation.
     */
    public static IMPushInfo parserChatSchemaUri(Uri uri) {
        if (uri == null || !isIMSchemaUri(uri.toString())) {
            return null;
        }
        try {
            String convId = uri.getQueryParameter("conv_id");
            if (TextUtils.isEmpty(convId)) {
                return null;
            }
            IMPushInfo info = new IMPushInfo();
            // conv_id is required and must be numeric. For example, conv_id=abc throws
            // NumberFormatException, which is caught below and turned into null.
            info.conv_id = Long.parseLong(convId);
            // The cast keeps the low 32 bits of the long, so a value outside the int range wraps.
            info.conv_type = (int) parseLong(uri.getQueryParameter("conv_type"));
            info.msg_id = parseLong(uri.getQueryParameter("msg_id"));
            info.msg_local_id = parseLong(uri.getQueryParameter("msg_local_id"));
            info.from_ucid = uri.getQueryParameter("from_ucid");
            info.redirect_url = uri.getQueryParameter("redirect_url");
            info.redirect_scheme = uri.getQueryParameter("redirect_scheme");
            return info;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * An empty or missing parameter becomes 0 instead of throwing.
     */
    private static long parseLong(String value) {
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }
}
