// Stand-in for the virtual-view engine's expression helper (outside library): recognises the "@{cond ? a : b}" form.
package com.libra;

public final class Utils {
    private Utils() {
    }

    public static boolean isThreeUnknown(String expression) {
        return expression != null && expression.startsWith("@{") && expression.endsWith("}")
                && expression.indexOf('?') > 0 && expression.indexOf(':') > expression.indexOf('?');
    }
}
