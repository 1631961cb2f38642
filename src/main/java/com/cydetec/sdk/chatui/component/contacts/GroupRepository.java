/*
 * Loads the contact groups through ContactsApi and keeps the last successful list in mCache, which
 * ContactsManager reads for contact search. Loads and group operations all go through
 * ContactsManager.subscribe and check, so callbacks arrive on the main thread and a non-zero errno
 * counts as failure. No operation here edits mCache; a change shows up in it only after the next
 * successful load.
 */
package com.cydetec.sdk.chatui.component.contacts;

import android.text.TextUtils;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.chatui.component.contacts.net.api.ContactsApi;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * The contact groups from the server, with the last list kept in memory.
 */
public class GroupRepository implements IGroupDataSource {
    /**
     * Written on the main thread by load callbacks; volatile makes the newest list visible to
     * readers on any thread.
     */
    private volatile List<ContactGroupInfo> mCache;

    private static ContactsApi api() {
        return IMNetManager.getInstance().createApi(ContactsApi.class);
    }

    /** The groups last loaded, or null. */
    public List<ContactGroupInfo> getCachedGroups() {
        return mCache;
    }

    @Override
    public void getContactsGroupInfo(final GroupLoadCallback callback) {
        ContactsManager.subscribe(api().fetchGroupList().map(r -> ContactsManager.check(r).data),
                new CallBackListener<List<ContactGroupInfo>>() {
                    @Override
                    public void onResponse(List<ContactGroupInfo> response) {
                        // Only a successful load replaces the cache; on failure the old list stays
                        // and the callback gets null.
                        mCache = response;
                        callback.onGroupInfoLoaded(response);
                    }

                    @Override
                    public void onError(IMException e) {
                        callback.onGroupInfoLoaded(null);
                    }
                });
    }

    @Override
    public void getCachedContactsGroupInfoFirst(GroupLoadCallback callback) {
        // The callback can fire twice: first at once with the cached list, then when the server
        // answers, with its list or null.
        if (mCache != null) {
            callback.onGroupInfoLoaded(mCache);
        }
        getContactsGroupInfo(callback);
    }

    @Override
    public void syncContacts() {
        getContactsGroupInfo(new GroupLoadCallback() {
            @Override
            public void onGroupInfoLoaded(List<ContactGroupInfo> groupList) {
                // Members of several groups are collected once; groups [u1, u2] and [u2, u3] send
                // queryUsers u1, u2, u3.
                Set<String> ucids = new LinkedHashSet<>();
                if (groupList != null) {
                    for (ContactGroupInfo group : groupList) {
                        if (group.group_member_list != null) {
                            ucids.addAll(group.group_member_list);
                        }
                    }
                }
                // Skipped when the load failed or every group is empty; queryUsers gets no
                // callback, so its outcome is not reported.
                if (!ucids.isEmpty()) {
                    IM.getInstance().queryUsers(new ArrayList<>(ucids), null);
                }
            }
        });
    }

    @Override
    public void addGroup(final ContactGroupInfo group, final GroupOperateCallback callback) {
        operate(api().addGroup(group.group_name).map(r -> {
            CreateContractGroupResult result = ContactsManager.check(r).data;
            // The map step writes the server's group_id and an empty member list into the caller's
            // object before the callback runs, so onGroupOperated hands back that same group with
            // its id.
            group.group_id = result == null ? null : result.group_id;
            group.group_member_list = new ArrayList<>();
            return r;
        }), group, callback);
    }

    @Override
    public void deleteGroup(ContactGroupInfo group, GroupOperateCallback callback) {
        operate(api().deleteGroup(group.group_id), group, callback);
    }

    @Override
    public void modifyGroupMembers(ContactGroupInfo group, List<String> addUcids, List<String> delUcids,
                                   GroupOperateCallback callback) {
        operate(api().modifyGroupMembers(group.group_id, join(addUcids), join(delUcids)), group, callback);
    }

    private static String join(List<String> ucids) {
        // null becomes an empty string, so a call with only removals sends "" for the added side.
        return ucids == null ? "" : TextUtils.join(",", ucids);
    }

    private static <R extends BaseResponseInfo> void operate(Observable<R> request, final ContactGroupInfo group,
                                                             final GroupOperateCallback callback) {
        // check turns a non-zero errno into an error, so success means the server accepted; on
        // failure the callback gets the IMException's message.
        ContactsManager.subscribe(request.map(ContactsManager::check), new CallBackListener<R>() {
            @Override
            public void onResponse(R response) {
                if (callback != null) {
                    callback.onGroupOperated(true, null, group);
                }
            }

            @Override
            public void onError(IMException e) {
                if (callback != null) {
                    callback.onGroupOperated(false, e.getMessage(), group);
                }
            }
        });
    }
}
