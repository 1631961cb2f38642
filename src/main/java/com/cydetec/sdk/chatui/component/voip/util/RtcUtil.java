package com.cydetec.sdk.chatui.component.voip.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the code from an RTC engine message that is not JSON, e.g. "4" or "errno:4 joined".
 */
public class RtcUtil {
    private static final Pattern CODE = Pattern.compile("-?\\d+");

    /**
     * The first number in the message, or -1 when there is none.
     */
    public static int parseRtcErrorMsg(String msg) {
        Matcher matcher = CODE.matcher(msg == null ? "" : msg);
        return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
    }
}
