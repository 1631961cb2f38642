/*
 * Values that Login.modifyPassword copies into the password page's bundle. It reads the fields
 * directly, so the param must be non-null.
 */
package com.cydetec.sdk.uc.params;

/**
 * 修改密码参数：类型、账号、账号体系
 */
public class PasswrodParam {
    public final int type;
    public final String account;
    public final String accountSystem;

    public PasswrodParam(int type, String account, String accountSystem) {
        this.type = type;
        this.account = account;
        this.accountSystem = accountSystem;
    }
}
