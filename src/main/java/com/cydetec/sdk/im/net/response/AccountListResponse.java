/*
 * Holds a list of account details; Gson leaves it null when the JSON has no list.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class AccountListResponse {
    public List<AccountDetailInfo> list;
}
