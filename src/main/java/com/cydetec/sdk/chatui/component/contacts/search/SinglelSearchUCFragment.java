/*
 * Searches colleagues through IM.searchWorkmate and turns the returned users into rows with
 * TotalSearchHelper.convertColleagueList. super.performSearch shows the loading view and stores
 * the keyword. The response is then converted, or replaced by the empty row when nothing comes
 * out. cancelSearch unsubscribes the pending request when the view is destroyed.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.Subscription;

/**
 * 搜索同事界面
 */

public class SinglelSearchUCFragment extends SinglelSearchFragment {
    /**
     * Pending colleague search, cleared by cancelSearch.
     */
    private Subscription mSearchUCSubscription;

    /**
     * Searches colleagues with the trimmed keyword. On error the loading view is hidden and the
     * empty row is shown.
     */
    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // A null keyword is passed on as null; any other keyword has its outer spaces trimmed.
        String searchTerm = keyword == null ? keyword : keyword.trim();
        mSearchUCSubscription = IM.getInstance()
                .searchWorkmate(searchTerm, new CallBackListener<List<ShortUserInfo>>() {
                    @Override
                    public void onResponse(List<ShortUserInfo> response) {
                        // Dismissed before parsing, so the loading view goes away whether the list
                        // ends with rows or with the empty row.
                        loadingView.dismiss();
                        parseSearchResult(response);
                    }

                    @Override
                    public void onError(IMException e) {
                        loadingView.dismiss();
                        showEmptyItem();
                    }
                });
    }

    private void parseSearchResult(List<ShortUserInfo> result) {
        // A null list shows the empty row. A non-null list is converted and falls back to the
        // empty row only when no rows come out.
        if (result == null) {
            showEmptyItem();
        } else {
            // Unlike the other converters, this one takes the user list before mCallback. The
            // keyword is the untrimmed one stored by the base class.
            List<IContactSearchResultListItem> list = TotalSearchHelper.convertColleagueList(getActivity(),
                    mSearchContext.getSearchKeyword(),
                    result, mCallback, false, false);

            if (list.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(list, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchUCSubscription != null) {
            // Nulling the field makes a repeated cancel skip the unsubscribe.
            mSearchUCSubscription.unsubscribe();
            mSearchUCSubscription = null;
        }
    }
}
