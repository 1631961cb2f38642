/*
 * Merges several account config results into one AccountConfigInfo. The call joins the given list
 * with the response's data, which is taken only when errno is 0 and data is non-null, and then
 * walks the items in order. For each field, the first non-empty value is adopted as it is. Lists
 * from later items are appended to it with addAll, so duplicates are kept and order follows the
 * input. The call returns null when neither source supplied an item.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

public class AccountConfigMergeFunc implements Func2<List<AccountConfigInfo>, BaseResponse<AccountConfigInfo>, AccountConfigInfo> {
    private static final String TAG = "AccountConfigMergeFunc";

    @Override
    public AccountConfigInfo call(List<AccountConfigInfo> accountConfigInfos, BaseResponse<AccountConfigInfo> accountConfigInfoBaseResponse) {
        Logg.i(TAG, "getAccountConfigsObservable,accountConfigInfos:" + JsonTools.toJson(accountConfigInfos));
        Logg.i(TAG, "getAccountConfigsObservable,response:" + JsonTools.toJson(accountConfigInfoBaseResponse));
        // A new list is built so that adding the response entry never changes the caller's list; a
        // null or empty input list adds nothing.
        List<AccountConfigInfo> list = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(accountConfigInfos)) {
            list.addAll(accountConfigInfos);
        }
        // A response with a non-zero errno or null data adds nothing, so the listed configs still
        // merge when that request fails.
        if (accountConfigInfoBaseResponse != null && accountConfigInfoBaseResponse.errno == 0 && accountConfigInfoBaseResponse.data != null) {
            list.add(accountConfigInfoBaseResponse.data);
        }
        // The call returns null rather than an empty config when there was nothing to merge, so
        // callers must handle null.
        if (CollectionUtil.isNotEmpty(list)) {
            // The result starts empty, so each field stays null until some item supplies it.
            AccountConfigInfo accountConfigInfo = new AccountConfigInfo();
            // Every element is dereferenced, so the list must not hold null entries.
            for (AccountConfigInfo item : list) {
                if (item.account != null) {
                    // The first item that has an account is taken by reference. Later account
                    // lists are then appended into that same object, which is the first item's own
                    // account, so the merge also changes that input.
                    if (accountConfigInfo.account == null) {
                        accountConfigInfo.account = item.account;
                    } else {
                        // Subscribe, notification and function all merge the same way: a non-empty
                        // incoming list replaces a merged list that is null or empty, and
                        // otherwise its entries are appended. Example: merged [a] with incoming
                        // [a, b] gives [a, a, b].
                        if (CollectionUtil.isNotEmpty(item.account.subscribe)) {
                            if (CollectionUtil.isEmpty(accountConfigInfo.account.subscribe)) {
                                accountConfigInfo.account.subscribe = item.account.subscribe;
                            } else {
                                accountConfigInfo.account.subscribe.addAll(item.account.subscribe);
                            }
                        }
                        if (CollectionUtil.isNotEmpty(item.account.notification)) {
                            if (CollectionUtil.isEmpty(accountConfigInfo.account.notification)) {
                                accountConfigInfo.account.notification = item.account.notification;
                            } else {
                                accountConfigInfo.account.notification.addAll(item.account.notification);
                            }
                        }
                        if (CollectionUtil.isNotEmpty(item.account.function)) {
                            if (CollectionUtil.isEmpty(accountConfigInfo.account.function)) {
                                accountConfigInfo.account.function = item.account.function;
                            } else {
                                accountConfigInfo.account.function.addAll(item.account.function);
                            }
                        }
                    }
                }
                if (item.collapsed != null) {
                    // As with account, the first collapsed object is adopted whole, and later ones
                    // only add to it.
                    if (accountConfigInfo.collapsed == null) {
                        accountConfigInfo.collapsed = item.collapsed;
                    } else {
                        // For each collapsed group, a merged group that is null takes the incoming
                        // group whole. Once a merged group exists, only the incoming group's list
                        // is merged into it.
                        if (item.collapsed.subscribe != null) {
                            if (accountConfigInfo.collapsed.subscribe == null) {
                                accountConfigInfo.collapsed.subscribe = item.collapsed.subscribe;
                            } else {
                                if (CollectionUtil.isNotEmpty(item.collapsed.subscribe.list)) {
                                    if (CollectionUtil.isEmpty(accountConfigInfo.collapsed.subscribe.list)) {
                                        accountConfigInfo.collapsed.subscribe.list = item.collapsed.subscribe.list;
                                    } else {
                                        accountConfigInfo.collapsed.subscribe.list.addAll(item.collapsed.subscribe.list);
                                    }
                                }
                            }
                        }
                        if (item.collapsed.notification != null) {
                            if (accountConfigInfo.collapsed.notification == null) {
                                accountConfigInfo.collapsed.notification = item.collapsed.notification;
                            } else {
                                if (CollectionUtil.isNotEmpty(item.collapsed.notification.list)) {
                                    if (CollectionUtil.isEmpty(accountConfigInfo.collapsed.notification.list)) {
                                        accountConfigInfo.collapsed.notification.list = item.collapsed.notification.list;
                                    } else {
                                        accountConfigInfo.collapsed.notification.list.addAll(item.collapsed.notification.list);
                                    }
                                }
                            }
                        }
                        if (item.collapsed.function != null) {
                            if (accountConfigInfo.collapsed.function == null) {
                                accountConfigInfo.collapsed.function = item.collapsed.function;
                            } else {
                                if (CollectionUtil.isNotEmpty(item.collapsed.function.list)) {
                                    if (CollectionUtil.isEmpty(accountConfigInfo.collapsed.function.list)) {
                                        accountConfigInfo.collapsed.function.list = item.collapsed.function.list;
                                    } else {
                                        accountConfigInfo.collapsed.function.list.addAll(item.collapsed.function.list);
                                    }
                                }
                            }
                        }
                    }
                }
                // The top-level lists stickytop, forbidden_msg, specialtone and no_disturb use the
                // same replace-if-empty, else-append rule. Example: a listed item with stickytop
                // [x] followed by response data with [y, z] yields [x, y, z], held in the first
                // item's list.
                if (CollectionUtil.isNotEmpty(item.stickytop)) {
                    if (CollectionUtil.isEmpty(accountConfigInfo.stickytop)) {
                        accountConfigInfo.stickytop = item.stickytop;
                    } else {
                        accountConfigInfo.stickytop.addAll(item.stickytop);
                    }
                }
                if (CollectionUtil.isNotEmpty(item.forbidden_msg)) {
                    if (CollectionUtil.isEmpty(accountConfigInfo.forbidden_msg)) {
                        accountConfigInfo.forbidden_msg = item.forbidden_msg;
                    } else {
                        accountConfigInfo.forbidden_msg.addAll(item.forbidden_msg);
                    }
                }
                if (CollectionUtil.isNotEmpty(item.specialtone)) {
                    if (CollectionUtil.isEmpty(accountConfigInfo.specialtone)) {
                        accountConfigInfo.specialtone = item.specialtone;
                    } else {
                        accountConfigInfo.specialtone.addAll(item.specialtone);
                    }
                }
                if (CollectionUtil.isNotEmpty(item.no_disturb)) {
                    if (CollectionUtil.isEmpty(accountConfigInfo.no_disturb)) {
                        accountConfigInfo.no_disturb = item.no_disturb;
                    } else {
                        accountConfigInfo.no_disturb.addAll(item.no_disturb);
                    }
                }
            }
            Logg.i(TAG, "getAccountConfigsObservable,accountConfigInfo:" + JsonTools.toJson(accountConfigInfo));
            return accountConfigInfo;
        } else {
            return null;
        }
    }
}
