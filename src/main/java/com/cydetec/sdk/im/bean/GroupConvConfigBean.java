/*
 * Pairs a conversation's config info with its group-specific config.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

public class GroupConvConfigBean {
    public ConvConfigInfo convConfigInfo;
    public GroupConvConfig groupConvConfig;
}
