package com.bk.dynamic.bean;

/**
 * The server's answer for one template; errno "0" is success.
 */
public class ModelOneResponse {
    public String errno;
    public String errmsg;
    public String request_id;
    public ModuleItem data;
}
