/*
 * SMS send reply; the reset page copies the code into its field only in dev.
 */
package com.cydetec.sdk.uc.beans;

public class SmsResult {
    /** 开发环境下服务端回传的验证码 */
    public String securityCode;
}
