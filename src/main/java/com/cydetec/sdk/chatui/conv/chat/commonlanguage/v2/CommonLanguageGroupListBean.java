package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import java.util.List;

/**
 * The user's phrase groups, in their order.
 */
public class CommonLanguageGroupListBean {
    public List<CommonLanguageGroupItem> list;

    public CommonLanguageGroupListBean(List<CommonLanguageGroupItem> list) {
        this.list = list;
    }
}
