package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import java.util.List;

/**
 * A group of common phrases: type 1 and 2 are the built-in groups (frequent, favourite), 0 the
 * user's own; its scenes filter its phrases.
 */
public class CommonLanguageGroupItem {
    public String id;
    public String name;
    public int type;
    public int total;
    public boolean has_new;
    public boolean isDefault;
    public List<String> scene_options;
}
