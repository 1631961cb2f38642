package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * Local contacts search: one-to-one conversations and contacts whose names match.
 */
public class ContactsSearchBean {
    public List<ConvBean> commonConvList;
    public List<ShortUserInfo> contactsUsersList;
}
