package com.ke.httpserver.bean;

/**
 * One stored monitoring record: its type, its JSON and when it was made.
 */
public class LJQDBBean {
    public long id;
    public String type;
    public String data;
    public long time;
}
