package com.cydetec.sdk.chatui.conv.filter.bean;

import java.util.List;

/**
 * A group of chips of an option; at most one chip of a group (same id) is chosen at a time.
 */
public class FilterSubOptionBean {
    public String id;
    public List<SubOption> list;

    public static class SubOption {
        public String id;
        public String name;
        public String value;
    }
}
