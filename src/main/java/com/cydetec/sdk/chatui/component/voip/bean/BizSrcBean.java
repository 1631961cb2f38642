package com.cydetec.sdk.chatui.component.voip.bean;

import java.util.Map;

/**
 * Where a call was started from.
 */
public class BizSrcBean {
    public String port;
    public Map<String, String> app_data;
}
