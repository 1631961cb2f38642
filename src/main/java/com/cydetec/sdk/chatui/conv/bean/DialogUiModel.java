package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * What the mark-abnormal-user dialog shows: title, tags to pick, tips, a switch and the scheme the answer goes to.
 */
public class DialogUiModel {

    public String title;
    public List<String> tags;
    public String mark_tips;
    public String function_title;
    public String function_url;
    public String callback_scheme;
}
