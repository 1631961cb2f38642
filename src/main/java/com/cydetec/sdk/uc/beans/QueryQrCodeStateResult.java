/*
 * Base QR code reply: a success flag, a state string and a message.
 */
package com.cydetec.sdk.uc.beans;

public class QueryQrCodeStateResult {
    public boolean success;
    public String state;
    public String message;
}
