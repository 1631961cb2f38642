/*
 * Sends tagged log messages with optional key-value extras to KeLog, using the debug or the
 * release channel according to BaseUrlUtil's debug flag; the shorter overloads supply an empty map
 * or an empty message.
 */
package com.prirevio.apartment.saas.log;

import com.prirevio.apartment.saas.net.BaseUrlUtil;
import com.cydetec.ljlog.protocol.KeLog;

import java.util.HashMap;
import java.util.Map;

public class LogCollectUtil {

    public LogCollectUtil() {
    }

    public static void msg(String para, String msg) {
        msg(para, msg, new HashMap());
    }

    public static void msg(String para, Map<String, String> map) {
        msg(para, "", map);
    }

    public static void msg(String para, String msg, Map<String, String> map) {
        if (BaseUrlUtil.INSTANCE.isDebug()) {
            KeLog.debug(1, 1, para, msg, map);
        } else {
            KeLog.release(1, 1, para, msg, map);
        }
    }
}
