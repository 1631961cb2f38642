/*
 * Searches group conversations through IM.searchGroupConv and fills the shared result list with
 * the converted groups. It sends no request for a null or empty keyword and shows a hint row
 * instead. It shows the same hint when the view is first created, replacing the base class's plain
 * empty row. Errors and searches with no match both end on an empty row that carries a prompt
 * text.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

public class SinglelSearchGroupFragment extends SinglelSearchFragment {
    /**
     * Pending group search, cleared by cancelSearch.
     */
    private Subscription mSearchGroupSubscription;

    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // TextUtils.isEmpty is true for both null and "", so no request is made for them. A
        // keyword of only spaces is not empty and is sent as it is.
        if (TextUtils.isEmpty(keyword)) {
            // super.performSearch has just shown the loading view, so it is hidden again here.
            if (loadingView != null) {
                loadingView.dismiss();
            }
            showEmptyItem(getString(R.string.chatui_single_search_group_hint));
            return;
        }
        mSearchGroupSubscription = IM.getInstance()
                .searchGroupConv(keyword, new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> response) {
                        loadingView.dismiss();
                        parseSearchResult(response);
                    }

                    @Override
                    public void onError(IMException e) {
                        loadingView.dismiss();
                        showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the hint row overwrites the plain empty row that the base class
        // set.
        showEmptyItem(getString(R.string.chatui_single_search_group_hint));
    }

    private void parseSearchResult(List<ConvBean> result) {
        List<IContactSearchResultListItem> list = null;
        // A null or zero-size response skips conversion and leaves list null, which leads to the
        // empty-prompt branch.
        if (result != null && result.size() > 0) {
            list = TotalSearchHelper.parseGroupResult(getActivity(),
                    mSearchContext.getSearchKeyword(), mCallback,
                    result, false, false);
        }

        if (CollectionUtil.isEmpty(list)) {
            showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
        } else {
            mAdapter.updateItemList(list, true, true);
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchGroupSubscription != null) {
            // Nulling the field makes a repeated cancel skip the unsubscribe.
            mSearchGroupSubscription.unsubscribe();
            mSearchGroupSubscription = null;
        }
    }
}
