/*
 * The server's conv_id, msg_id and send_time for a sent message, together with its msg_local_id.
 */
package com.cydetec.sdk.im.net.response;

public class MsgSendResult {
    public long conv_id;
    public long msg_id;
    public long msg_local_id;
    public long send_time;
}
