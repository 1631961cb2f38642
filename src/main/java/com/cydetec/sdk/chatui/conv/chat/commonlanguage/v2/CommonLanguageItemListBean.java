package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;

import java.util.List;

/**
 * The phrases of one group, in their order.
 */
public class CommonLanguageItemListBean {
    public List<CommonLanguageItem> list;
}
