/*
 * Password init reply holding the key that encrypts a new password.
 */
package com.cydetec.sdk.uc.beans;

public class PasswordInitResult {
    public InitialResult.PublicKey publicKey;
}
