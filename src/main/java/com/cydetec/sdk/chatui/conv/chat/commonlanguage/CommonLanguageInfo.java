package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import java.util.List;

/**
 * A conversation's common phrases: the list, the ids pinned to the top and what may be changed.
 */
public class CommonLanguageInfo {
    public List<CommonLanguageItem> voList;
    public List<String> onTopList;
    public boolean allowAdd;
    public boolean allowEdit;
    public boolean allowDel;
    public String requestId;
}
