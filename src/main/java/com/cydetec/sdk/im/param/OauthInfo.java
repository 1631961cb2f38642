package com.cydetec.sdk.im.param;

/**
 * OAuth token of the IM session. update_time and expires_in are in milliseconds.
 */
public class OauthInfo {
    public String token_type;
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public long update_time;
    public String user_id;
}
