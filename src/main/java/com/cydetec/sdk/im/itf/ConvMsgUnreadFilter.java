package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

/**
 * Picks the conversations whose unread messages count.
 */
public interface ConvMsgUnreadFilter {
    List<ConvBean> filterUnreadMsgConv(List<ConvBean> convBeans);
}
