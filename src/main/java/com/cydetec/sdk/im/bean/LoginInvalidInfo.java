package com.cydetec.sdk.im.bean;

/**
 * Why the IM login is no longer valid (41201 token expired, 10102 long-link identify refused).
 */
public class LoginInvalidInfo {
    public int code;
    public String reason;

    public LoginInvalidInfo(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
