/*
 * Builds the params of a call command: a bean holding the call id, an optional call type and trace
 * info is turned into JSON and stored as the single "data" entry of a new map.
 */
package com.cydetec.sdk.chatui.component.voip.util;

import com.cydetec.sdk.chatui.component.voip.bean.CallIdBean;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Params of a call command: one "data" entry holding the command as JSON.
 */
public class MapUtil {

    /**
     * Each call returns a new mutable HashMap, so a caller can add entries without touching
     * another caller's map.
     */
    public static Map buildCallMap(String data) {
        Map<String, String> map = new HashMap<>();
        map.put("data", data);
        return map;
    }

    public static Map buildCallIdMap(String callId, TraceInfoBean traceInfo) {
        return buildCallMap(JsonUtil.toJson(new CallIdBean(callId, traceInfo)));
    }

    public static Map buildCallTypeMap(String callId, String callType, TraceInfoBean traceInfo) {
        return buildCallMap(JsonUtil.toJson(new CallTypeBean(callId, callType, traceInfo)));
    }
}
