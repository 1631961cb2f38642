package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * A dialing request whose biz_src.app_data arrives as a JSON string instead of an object.
 */
public class SupportDialingRequestBean extends BaseDialingRequestBean {
    public BizSrc biz_src;

    public static class BizSrc {
        public String port;
        public String app_data;
    }
}
