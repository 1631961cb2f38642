package com.cydetec.sdk.im.util.risk;

/**
 * An installed or running app: its package and its name.
 */
public class AppInfoBean {
    public String pkg_name;
    public String app_name;
}
