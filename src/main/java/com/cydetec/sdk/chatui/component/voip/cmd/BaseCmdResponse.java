package com.cydetec.sdk.chatui.component.voip.cmd;

/**
 * The server's answer to a call command; errno 0 means accepted.
 */
public class BaseCmdResponse {
    public int errno = -1;
    public String error;
}
