/*
 * Holds the five result lists that ContactsManager.search zips together; when the keyword is empty
 * every list stays null, because search then emits a bare bean.
 */
package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * Everything the total search finds on the device for one keyword.
 */
public class IMSearchBean {
    public List<ConvBean> commonConvList;
    public List<ShortUserInfo> contactsList;
    public List<ConvBean> groupConvList;
    public List<AccountDetailInfo> accountList;
    public List<MsgRecordSearchBean> msgRecordSearchList;
}
