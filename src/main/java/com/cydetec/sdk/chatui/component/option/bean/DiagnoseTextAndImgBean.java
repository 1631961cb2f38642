package com.cydetec.sdk.chatui.component.option.bean;

/**
 * Texts and screenshots of the message delivery test, for the app in use, in the background and
 * closed.
 */
public class DiagnoseTextAndImgBean {
    public HintText using;
    public HintText backstage;
    public HintText unopen;
    public String message_pop_url;
    public String notice_center_url;
    public String prirevio_jiaodian_url;

    public static class HintText {
        public String title;
        public String script;
        public String operation;
        public String result;
    }
}
