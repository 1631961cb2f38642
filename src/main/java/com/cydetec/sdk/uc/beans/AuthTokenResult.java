/*
 * Plain pair of an open id and an access token.
 */
package com.cydetec.sdk.uc.beans;

public class AuthTokenResult {
    public String openId;
    public String accessToken;
}
