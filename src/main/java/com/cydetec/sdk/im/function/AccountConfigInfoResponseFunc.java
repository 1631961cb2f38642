/*
 * Passes each AccountConfigInfo through unchanged after handing it to
 * OfficialAccountConfigManager.updateAccountConfig, so one stream stage can store it as a side
 * step.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.net.response.AccountConfigInfo;

import rx.functions.Func1;

public class AccountConfigInfoResponseFunc implements Func1<AccountConfigInfo, AccountConfigInfo> {
    @Override
    public AccountConfigInfo call(AccountConfigInfo accountConfigInfo) {
        OfficialAccountConfigManager.getInstance().updateAccountConfig(accountConfigInfo);
        return accountConfigInfo;
    }
}
