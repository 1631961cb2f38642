/*
 * Runs the same ContactsManager.searchContacts request as the contacts search. It shows only the
 * commonConvList part of the result, converted by TotalSearchHelper.parseContactResult. The
 * request handle is kept for cancelSearch. Errors and conversions that produce no rows both end on
 * the single empty row.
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
 * 搜索聊天界面
 */

public class SinglelSearchRecentlyFragment extends SinglelSearchFragment {
    /**
     * Pending search, replaced on each performSearch.
     */
    private Subscription mSearchContactsSubscription;

    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // A null keyword is passed on as null; any other keyword has its outer spaces trimmed.
        String searchTerm = keyword == null ? keyword : keyword.trim();
        mSearchContactsSubscription = ContactsManager.getInstance()
            .searchContacts(searchTerm, new CallBackListener<ContactsSearchBean>() {
                @Override
                public void onResponse(ContactsSearchBean response) {
                    // The loading view is dismissed before the null check. A null response
                    // therefore hides it but leaves the list unchanged.
                    loadingView.dismiss();
                    if (response != null) {
                        parseSearchResult(response);
                    }
                }

                @Override
                public void onError(IMException e) {
                    loadingView.dismiss();
                    // On failure the list falls back to a single empty row.
                    showEmptyItem();
                }
            });
    }

    private void parseSearchResult(ContactsSearchBean result) {
        if (result == null) {
            showEmptyItem();
            return;
        }
        // Only commonConvList goes in, with null for the argument that follows it. The keyword
        // comes untrimmed from the base class.
        List<IContactSearchResultListItem> list = TotalSearchHelper.parseContactResult(getActivity(),
                mSearchContext.getSearchKeyword(), mCallback,
                result.commonConvList, null, false, false);
        if (list.isEmpty()) {
            showEmptyItem();
        } else {
            mAdapter.updateItemList(list, true, true);
        }

    }

    @Override
    public void cancelSearch() {
        if (mSearchContactsSubscription != null) {
            // Unsubscribing drops the pending callback, and nulling makes a second call do
            // nothing.
            mSearchContactsSubscription.unsubscribe();
            mSearchContactsSubscription = null;
        }
    }
}
