package com.cydetec.sdk.im.bean;

import com.google.gson.JsonObject;

/**
 * A universal card as the card service describes it: template id, model and behaviour.
 */
public class UniversalCardBean {
    public int cardID;
    public JsonObject uiModel;
    public boolean forwardable;
    public boolean withdraw;
    public String webScheme;
    public String nativeScheme;
    public long expiresTime;
    public String action;
    public boolean collapse;
    public String collapseText;
    public String bizClickID;
    public String bizExpID;
    public String bizBtnClickID;
}
