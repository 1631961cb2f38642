package com.cydetec.sdk.im.net.response;

/**
 * One entry of a sync page: its sequence number, the message and the conversation it belongs to.
 */
public class MsgResult {
    public int seq;
    public MsgResultInfo msg;
    public ConvResult conv;
}
