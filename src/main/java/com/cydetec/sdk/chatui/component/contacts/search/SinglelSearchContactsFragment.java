/*
 * Runs a contact search through ContactsManager and shows only the contactsUsersList part of the
 * result in the list that SinglelSearchFragment owns. performSearch lets the base class show the
 * loading view and record the keyword before it starts the request. It keeps the returned
 * Subscription so that cancelSearch can drop a pending callback. The base class calls cancelSearch
 * when the view is destroyed.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsSearchBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

/**
 * 搜索联系人界面
 */

public class SinglelSearchContactsFragment extends SinglelSearchFragment {
    /**
     * Handle of the search in flight. Each call to performSearch replaces it, and cancelSearch
     * clears it.
     */
    private Subscription mSearchContactsSubscription;

    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // A null keyword is passed on as null. Otherwise outer spaces are dropped, so " ann " is
        // searched as "ann".
        String searchTerm = keyword == null ? keyword : keyword.trim();
        mSearchContactsSubscription = ContactsManager
                .getInstance()
                .searchContacts(searchTerm, new CallBackListener<ContactsSearchBean>() {
                    @Override
                    public void onResponse(ContactsSearchBean response) {
                        if (response != null) {
                            loadingView.dismiss();
                            parseSearchResult(response);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        // On failure the list falls back to a single empty row.
                        loadingView.dismiss();
                        showEmptyItem();
                    }
                });
    }

    private void parseSearchResult(ContactsSearchBean result) {
        if (result == null) {
            showEmptyItem();
            return;
        }
        // The rows are built with the keyword that the base class stored, which is untrimmed,
        // while the request used the trimmed term.
        List<IContactSearchResultListItem> list = TotalSearchHelper.convertContactsList(getActivity(),
                mSearchContext.getSearchKeyword(), mCallback,
                result.contactsUsersList, false, false);
        if (list.isEmpty()) {
            showEmptyItem();
        } else {
            mAdapter.updateItemList(list, true, true);
        }

    }

    @Override
    public void cancelSearch() {
        if (mSearchContactsSubscription != null) {
            // Unsubscribing keeps the callback from reaching the list once the view is gone.
            // Nulling the field makes a second call do nothing.
            mSearchContactsSubscription.unsubscribe();
            mSearchContactsSubscription = null;
        }
    }
}
