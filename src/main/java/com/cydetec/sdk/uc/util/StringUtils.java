/*
 * Null-safe format checks for phone and ID numbers using precompiled patterns. They check only the
 * shape; a checksum digit is not verified.
 */
package com.cydetec.sdk.uc.util;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_NUM = Pattern.compile("^\\d{17}[\\dXx]$");

    /** 11 位、以 1 开头的手机号 */
    public static boolean isPhoneNum(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /** 18 位身份证号，末位可为 X */
    public static boolean isIdNum(String s) {
        return s != null && ID_NUM.matcher(s).matches();
    }
}
