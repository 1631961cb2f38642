/*
 * Fills each contact group's rows in pages of twenty ids. loadData registers a group and starts
 * its first page, and preLoadData asks for the next page. A page is looked up on the IM executor
 * in the device cache. When every id is found there, the rows are added on the main thread;
 * otherwise the server is queried, with the cached users used if the query fails. Each GroupPage
 * holds its ids, the row list it appends to and how far loading got, so a group's pages arrive in
 * order with at most one in flight.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactErrorHolderItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.ContactUserChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the rows of each contact group a page at a time: the users stored on the device first,
 * the server for the others. A member that can't be found gets an error row.
 */
public class ContactsPreloader {
    private static final int PAGE_SIZE = 20;

    private final ContactsListAdapter mAdapter;
    private final ContactsOperationCallback mCallback;
    private final IContactsUserRequester mCacheRequester = new ContactsUserCacheRequester();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by group id. Calling loadData again for an id replaces its page state, so paging
     * starts again from the first member.
     */
    private final Map<String, GroupPage> mPages = new HashMap<>();

    private static class GroupPage {
        final List<String> memberIds;
        final List<IContactListChildItem> items;
        /**
         * Count of ids already turned into rows, and the start of the next page.
         */
        int loaded;
        /**
         * True while a page is in flight, which blocks a second request for the same group.
         */
        boolean loading;

        GroupPage(List<String> memberIds, List<IContactListChildItem> items) {
            // The ids are copied, so later changes to the caller's list can't shift the paging
            // offsets. The items list is the caller's own list, and addPage appends to it.
            this.memberIds = new ArrayList<>(memberIds);
            this.items = items;
        }
    }

    public ContactsPreloader(ContactsListAdapter adapter, ContactsOperationCallback callback) {
        mAdapter = adapter;
        mCallback = callback;
    }

    /** Takes the group's rows to fill, and loads its first page. */
    public void loadData(String groupId, List<String> memberIds, List<IContactListChildItem> items) {
        GroupPage page = new GroupPage(memberIds, items);
        mPages.put(groupId, page);
        loadNext(page);
    }

    /** Loads the group's next page, unless all are loaded or one is loading. */
    public void preLoadData(String groupId) {
        GroupPage page = mPages.get(groupId);
        if (page != null) {
            loadNext(page);
        }
    }

    private void loadNext(final GroupPage page) {
        // Example: 45 members load as 0–20, 20–40, then 40–45. After the third page, loaded is 45
        // and further calls return here.
        if (page.loading || page.loaded >= page.memberIds.size()) {
            return;
        }
        page.loading = true;
        // Copied out of the subList, so the background work holds no view into memberIds.
        final List<String> ids = new ArrayList<>(page.memberIds.subList(page.loaded,
                Math.min(page.memberIds.size(), page.loaded + PAGE_SIZE)));
        IMExecutor.getIMExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<ShortUserInfo> cached = mCacheRequester.getUserInfos(ids);
                // Every id was found locally, since the requester leaves unknown ones out, so no
                // server call is made. The rows are posted to the main thread, where the adapter
                // is notified.
                if (cached.size() == ids.size()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addPage(page, ids, cached);
                        }
                    });
                    return;
                }
                // Some ids are missing from the cache, so the whole page is asked of the server.
                IM.getInstance().queryUsers(ids, new CallBackListener<List<ShortUserInfo>>() {
                    @Override
                    public void onResponse(List<ShortUserInfo> response) {
                        addPage(page, ids, response);
                    }

                    @Override
                    public void onError(IMException e) {
                        // On failure the cached users still become rows, and the ids not found get
                        // error rows.
                        addPage(page, ids, cached);
                    }
                });
            }
        });
    }

    private void addPage(GroupPage page, List<String> ids, List<ShortUserInfo> users) {
        // Indexed by ucid, so the rows follow the page's id order whatever order the users came
        // in. A duplicate ucid keeps the last user.
        Map<String, ShortUserInfo> byId = new HashMap<>();
        if (users != null) {
            for (ShortUserInfo user : users) {
                byId.put(user.ucid, user);
            }
        }
        List<IContactListChildItem> rows = new ArrayList<>();
        for (String id : ids) {
            ShortUserInfo user = byId.get(id);
            // An id with no user gets an error row holding that id. Each page therefore adds
            // exactly ids.size() rows, which keeps loaded in step with the row count.
            rows.add(user == null ? new ContactErrorHolderItem(id) : new ContactUserChildItem(user, mCallback, user.type == 2));
        }
        page.items.addAll(rows);
        // loaded moves on and loading clears only here, so the next page can start only once this
        // one is in.
        page.loaded += ids.size();
        page.loading = false;
        mAdapter.notifyDataSetChanged();
    }
}
