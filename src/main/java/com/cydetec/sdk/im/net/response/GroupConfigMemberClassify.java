package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A named group of members shown together on the group page.
 */
public class GroupConfigMemberClassify {
    public String name;
    public List<String> ucids;
}
