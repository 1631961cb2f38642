/*
 * Serializes a Msg to JSON and back through JsonTools; parse failures are logged and returned as
 * null rather than thrown, so callers must handle null.
 */
package com.cydetec.sdk.im.db.converter;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.db.table.Msg;

public class MsgConverter {
    public static String msgToString(Msg msg) {
        return JsonTools.toJson(msg);
    }

    public static Msg stringToMsg(String json) {
        try {
            return JsonTools.fromJson(json, Msg.class);
        } catch (Exception e) {
            Logg.e("MsgConverter", "stringToMsg exception:", e);
            return null;
        }
    }
}
