/*
 * Holds the virtual phone number returned when a phone is bound.
 */
package com.cydetec.sdk.im.bean;

public class BindPhoneResponse {
    public String virtual_phone;
}
