package com.cydetec.sdk.chatui.component.voip.bean;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Call screen parts sent by the server: each item goes to a location of the screen (1 a toast, 2
 * a template rendered by the dynamic view).
 */
public class UiResponseBean {
    public String call_id;
    public TraceInfoBean trace_info;
    public List<UiItem> ui;

    public static class UiItem {
        public int location;
        public String templeteId;
        public float marginBottom;
        public JsonObject uiModel;
    }

    public static class ImVoipOne {
        public String text1;
    }

    public static class ImVoipTwo {
        public String text1;
        public String text2;
    }
}
