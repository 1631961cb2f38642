package com.cydetec.sdk.chatui.util;

import java.util.regex.Pattern;

/**
 * Patterns for the links recognised in chat text.
 */
public final class CommonPatterns {

    private CommonPatterns() {
    }

    /** Mainland mobile numbers and landlines with an area code. */
    public static final Pattern CHINESE_PHONE_NUMBER = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    /** Links of the IM's own scheme. */
    public static final Pattern AUTOLINK_URL_CYDETEC = Pattern.compile(SchemeUtil.SCHEME_LIANJIAIM + "://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    public static final Pattern WEB_URL_HTTP = Pattern.compile("http://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    public static final Pattern WEB_URL_HTTPS = Pattern.compile("https://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
}
