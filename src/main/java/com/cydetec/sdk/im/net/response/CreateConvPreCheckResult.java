/*
 * Holds the risk-check fields the server returns before a conversation is created, named as in the
 * JSON.
 */
package com.cydetec.sdk.im.net.response;

public class CreateConvPreCheckResult {
    public int risk_status;
    public String biz_data;
    public String pass_scene_id;
    public String risk_uuid;
}
