// Replaces the common utils library's StringUtil (outside library).
package com.cydetec.common.utils.base;

import java.util.Locale;

public final class StringUtil {
    private StringUtil() {
    }

    /** The text without surrounding white space; "" for null. */
    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True for null, empty or white space only. */
    public static boolean isBlanks(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }
}
