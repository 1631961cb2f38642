/*
 * Searches subscription accounts on the server through IM.searchAccount and turns the returned
 * account list into result items with TotalSearchHelper. An empty keyword shows the subscription
 * hint, and a failed request shows the default empty item. A successful request that yields no
 * items shows the no-result prompt. cancelSearch releases the pending request.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.List;

import rx.Subscription;

/**
 * 联想订阅账号单搜索结果页
 */

public class SinglelSearchAccountFragment extends SinglelSearchFragment {
    private Subscription mSearchAccountSubscription;

    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // The keyword is not trimmed here, so a keyword made of spaces passes this check and is
        // sent to the server as typed.
        if (TextUtils.isEmpty(keyword)) {
            //搜索内容为空，显示订阅号搜索提示
            if (null != loadingView) {
                loadingView.dismiss();
            }
            showEmptyItem(getString(R.string.chatui_single_search_subscription_hint));
            return;
        }


        // Kept so cancelSearch can unsubscribe the pending request.
        mSearchAccountSubscription = IM.getInstance().searchAccount(keyword, new CallBackListener<List<AccountDetailInfo>>() {
            @Override
            public void onResponse(List<AccountDetailInfo> result) {
                loadingView.dismiss();
                parseSearchResult(result);
            }

            @Override
            public void onError(IMException exception) {
                loadingView.dismiss();
                showEmptyItem();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showEmptyItem(getString(R.string.chatui_single_search_subscription_hint));
    }

    /**
     * Items are built against the keyword held in mSearchContext; a null or empty result, or one
     * for which TotalSearchHelper yields no items, shows the no-result prompt.
     */
    private void parseSearchResult(List<AccountDetailInfo> result) {
        List<IContactSearchResultListItem> resultList = null;
        if (result != null && result.size() > 0) {
            resultList = TotalSearchHelper.parseAccountResult(getActivity(), mSearchContext.getSearchKeyword(), mCallback, result, false, false);
        }
        if (CollectionUtil.isEmpty(resultList)) {
            showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
        } else {
            mAdapter.updateItemList(resultList, true, true);
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchAccountSubscription != null) {
            mSearchAccountSubscription.unsubscribe();
            mSearchAccountSubscription = null;
        }
    }
}
