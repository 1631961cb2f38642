package com.bk.dynamic.bean;

import java.util.List;

/**
 * The server's list of templates; errno "0" is success.
 */
public class ModelsAllResponse {
    public String errno;
    public String errmsg;
    public String request_id;
    public Data data;

    public static class Data {
        public List<ModuleItem> list;
    }
}
