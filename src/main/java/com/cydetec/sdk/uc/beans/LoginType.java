/*
 * type names the method; initialOptions carries an id and QR code content.
 */
package com.cydetec.sdk.uc.beans;

/**
 * 一种认证方式，如 phone-code、username-password、qrcode
 */
public class LoginType {
    public String type;
    public InitialOptions initialOptions;

    public static class InitialOptions {
        public String id;
        public String qrCodeContent;
    }
}
