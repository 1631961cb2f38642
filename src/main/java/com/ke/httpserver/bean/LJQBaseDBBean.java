package com.ke.httpserver.bean;

/**
 * The common data row: device, install and session ids and the channel.
 */
public class LJQBaseDBBean {
    public String udid;
    public String idfp;
    public String idfi;
    public String sid;
    public String channel;
}
