package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

/**
 * A conversation-list row of an official account: its conversation and the account.
 */
public class ConvListAccountBean {
    public ConvBean mConvBean;
    public AccountInfo mAccountBean;
}
