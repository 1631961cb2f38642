package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.List;

/**
 * The official-account configuration together with the details of the accounts.
 */
public class AccountListBean {
    public AccountConfigInfo accountConfigInfo;
    public List<AccountDetailInfo> accountDetailList;
}
