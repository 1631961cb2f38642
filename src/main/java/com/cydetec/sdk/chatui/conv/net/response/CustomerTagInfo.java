package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

/**
 * A customer's tags and the tags the user has defined before.
 */
public class CustomerTagInfo {
    public List<String> tags;
    public List<String> define_tags;
}
