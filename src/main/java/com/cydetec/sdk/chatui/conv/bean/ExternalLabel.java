package com.cydetec.sdk.chatui.conv.bean;

/**
 * The label a dynamic-view card carries outside its template, clickable or not.
 */
public class ExternalLabel {

    public boolean click_enabled;
    public CardButtonBean click_state;
    public CardButtonBean non_click_state;
    public CardModelTen.BusinessData business_data;
}
