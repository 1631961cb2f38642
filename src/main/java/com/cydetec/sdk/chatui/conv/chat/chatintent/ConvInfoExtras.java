/*
 * Plain mutable holder for the conversation fields read by
 * ChatIntentExtrasAnalyser.analyseConvInfoExtras; isJumpToCurrentConv carries the value stored
 * under EXTRA_SEND_TO_CURRENT_CONV.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

public class ConvInfoExtras {

    public long convId;
    public int convType;
    public String userId;
    public String userName;
    public boolean isJumpToCurrentConv;
    public boolean isIndependentMode;

    public ConvInfoExtras(long convId, int convType, String userId, String userName, boolean isJumpToCurrentConv, boolean isIndependentMode) {
        this.convId = convId;
        this.convType = convType;
        this.userId = userId;
        this.userName = userName;
        this.isJumpToCurrentConv = isJumpToCurrentConv;
        this.isIndependentMode = isIndependentMode;
    }
}
