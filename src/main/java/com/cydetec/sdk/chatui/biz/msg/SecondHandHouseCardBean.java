package com.cydetec.sdk.chatui.biz.msg;

import java.util.List;

/**
 * Content of a house card message (houseType 1: second-hand sale, otherwise rent). The server's
 * lineText1..3 replace the title, description and price built from the house fields when set.
 */
public class SecondHandHouseCardBean {
    public int houseType;
    public String houseName;
    public String houseImgUrl;
    /** Price: ten-thousands for a sale, per month for a rent. */
    public double price;
    /** A ready price text that replaces the one built from price. */
    public String price_text;
    /** Layout, e.g. "3室2厅". */
    public String frame;
    /** Floor area in square meters. */
    public double area;
    public String orientation;
    public String lineText1;
    public String lineText2;
    public String lineText3;
    public String schemeUrl;
    public String brandLabel;
    public String guidance;
    public String senderPrompt;
    public String receiverPrompt;
    public List<SecondHandHouseButton> buttons;

    public static class SecondHandHouseButton {
        public String text;
        public String target_ucid;
        public String action;
    }
}
