/*
 * Searches chat records across conversations through IM.searchMsgRecord.
 * TotalSearchHelper.parseMsgRecordResult turns the returned list of per-result beans into rows.
 * The request is kept as a Subscription so that cancelSearch can drop it when the view is
 * destroyed.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

/**
 * 搜索聊天记录界面
 */

public class SinglelSearchMsgRecordFragment extends SinglelSearchFragment {
    /**
     * Pending record search, nulled once cancelSearch unsubscribes it.
     */
    private Subscription mSearchGroupSubscription;

    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // A null keyword is passed on as null; any other keyword has its outer spaces trimmed.
        String searchTerm = keyword == null ? keyword : keyword.trim();
        mSearchGroupSubscription = IM.getInstance()
                .searchMsgRecord(searchTerm,
                        new CallBackListener<List<MsgRecordSearchBean>>() {
                            @Override
                            public void onResponse(List<MsgRecordSearchBean> response) {
                                loadingView.dismiss();
                                parseSearchResult(response);
                            }

                            @Override
                            public void onError(IMException e) {
                                // On error only the loading view is hidden, and the list keeps its
                                // previous rows.
                                loadingView.dismiss();
                            }
                        });
    }

    private void parseSearchResult(List<MsgRecordSearchBean> result) {
        // A non-null list, even an empty one, is converted. The empty row appears when the result
        // is null or when conversion returns no rows.
        if (result == null) {
            showEmptyItem();
        } else {
            // The rows are built with the keyword that the base class stored, which is untrimmed,
            // while the request used the trimmed term.
            List<IContactSearchResultListItem> list = TotalSearchHelper.parseMsgRecordResult(getActivity(),
                    mSearchContext.getSearchKeyword(), mCallback,
                    result, false, false);

            if (list.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(list, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchGroupSubscription != null) {
            // Nulling the field makes a repeated cancel do nothing.
            mSearchGroupSubscription.unsubscribe();
            mSearchGroupSubscription = null;
        }
    }
}
