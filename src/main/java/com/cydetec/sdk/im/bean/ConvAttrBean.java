package com.cydetec.sdk.im.bean;

import java.util.List;

/**
 * Conversation attributes kept as JSON in Conv.convAttr.
 */
public class ConvAttrBean {
    public String biz_src;
    public List<Long> urgent_msg;
    public boolean important_conv;
}
