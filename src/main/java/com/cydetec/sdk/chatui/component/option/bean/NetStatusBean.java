package com.cydetec.sdk.chatui.component.option.bean;

import java.util.List;

/**
 * Result of the long link's network probe: one entry per probed address.
 */
public class NetStatusBean {
    public List<NetStatusPreciseBean> details;

    public static class NetStatusPreciseBean {
        public int detectType;
        public String detectIP;
        public int port;
        public int errorCode;
        public String rttStr;
    }
}
