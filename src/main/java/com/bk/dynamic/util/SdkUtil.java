/*
 * Compares this SDK's version with a template's minimum and builds a template's cache file name.
 */
package com.bk.dynamic.util;

import android.text.TextUtils;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.bean.ModuleItem;

/**
 * Template checks against this SDK.
 */
public final class SdkUtil {

    private SdkUtil() {
    }

    /** Whether this SDK's version is at least the template's minSdkVersion (dotted numbers; none: any). */
    public static boolean isMinSdkAvailable(ModuleItem item) {
        if (item == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.minSdkVersion)) {
            return true;
        }
        String[] sdk = DynamicManager.getInstance().getSDKVersion().split("\\.");
        String[] min = item.minSdkVersion.split("\\.");
        // Parts are compared from left to right, and a missing or non-numeric part counts as 0;
        // the first part that differs decides. Example: SDK 1.10 against a minimum of 1.9.2 finds
        // 1=1, then 10>9, so true; SDK 1.2 against 1.2.0 finds no difference and returns true.
        for (int i = 0; i < Math.max(sdk.length, min.length); i++) {
            int have = i < sdk.length ? parse(sdk[i]) : 0;
            int need = i < min.length ? parse(min[i]) : 0;
            if (have != need) {
                return have > need;
            }
        }
        return true;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "{name or id}_{version}.out" */
    public static String getFilaName(ModuleItem item) {
        // The id is used when the name is empty: name empty, id "7" and version 3 give "7_3.out".
        String base = TextUtils.isEmpty(item.name) ? item.id : item.name;
        return base + "_" + item.version + ".out";
    }
}
