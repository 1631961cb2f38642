/*
 * Small string helpers for request ids and for joining strings.
 */
package com.cydetec.sdk.ljasr.utils;

import java.util.Collection;
import java.util.UUID;

public class CommonUtils {

    /**
     * A random UUID with its four dashes removed and upper-cased gives 32 hex characters.
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static String list2String(Collection<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            // The separator goes only between items, so an empty collection yields an empty
            // string.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(s);
        }
        return builder.toString();
    }
}
