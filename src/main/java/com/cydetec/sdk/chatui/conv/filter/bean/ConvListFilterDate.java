package com.cydetec.sdk.chatui.conv.filter.bean;

/**
 * The chosen date ranges ("yyyy.MM.dd") of the first and of the last message.
 */
public class ConvListFilterDate {
    public String selectedFirstMsgStartDate;
    public String selectedFirstMsgEndDate;
    public String selectedLastMsgStartDate;
    public String selectedLastMsgEndDate;

    public void resetInfo() {
        selectedFirstMsgStartDate = null;
        selectedFirstMsgEndDate = null;
        selectedLastMsgStartDate = null;
        selectedLastMsgEndDate = null;
    }
}
