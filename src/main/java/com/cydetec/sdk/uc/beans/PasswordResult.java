/*
 * Password change reply; its account is handed to Login on success.
 */
package com.cydetec.sdk.uc.beans;

public class PasswordResult {
    public String account;
}
