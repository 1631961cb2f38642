// Replaces the common utils library's session holder (outside library): one session id per process start.
package com.cydetec.common.utils.callback;

import java.util.UUID;

public final class SessionLifeCallback {
    public static String SESSION_ID = UUID.randomUUID().toString();

    private SessionLifeCallback() {
    }
}
