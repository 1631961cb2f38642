package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.List;

/**
 * A contact label and the ucids that carry it.
 */
public class LabelInfo {
    public String label;
    public List<String> ucids;
}
