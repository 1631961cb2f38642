/*
 * Searches colleagues entirely on the device: it fetches the user's organization member list from
 * the organization repository and keeps the members whose name, pinyin, user code or remark
 * contains the trimmed keyword. An empty keyword shows the colleague hint instead, and each match
 * becomes a one-line result item labelled as a colleague.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.OrganizationRepository;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 同事单搜索结果页
 */

public class SinglelColleagueFragment extends SinglelSearchFragment {
    private Subscription mSearchAccountSubscription;

    @Override
    public void performSearch(final String keyword) {
        super.performSearch(keyword);
        // Checked on the untrimmed keyword, so input made only of spaces passes this check; it
        // becomes "" after the trim, which matches no member, so the no-result prompt appears.
        if (TextUtils.isEmpty(keyword)) {
            //关键字为空，显示同事搜索提示
            if (null != loadingView) {
                loadingView.dismiss();
            }
            showEmptyItem(getString(R.string.chatui_single_search_colleague_hint));
            return;
        }

        final String finalKeyword = keyword.trim();
        // The member list arrives through a callback, so the fragment may be gone by then; the
        // loading view is dismissed first, and the list is touched only while the fragment is
        // attached and its activity is not finishing.
        ContactsManager.getInstance().getOrgRepository().getMyOrginfo(new OrganizationRepository.IOnOrgInfoGetEvent() {
            @Override
            public void onGetOrgGroupInfo(List<ShortUserInfo> orglist) {
                loadingView.dismiss();
                if (isRemoving() || isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                parseSearchResult(orglist, finalKeyword);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showEmptyItem(getString(R.string.chatui_single_search_colleague_hint));
    }

    private void parseSearchResult(List<ShortUserInfo> orgList, String keyword) {
        // A null or empty member list leaves the current items on screen unchanged, with no empty
        // prompt.
        if (orgList != null && orgList.size() > 0) {
            List<IContactSearchResultListItem> resultList = new ArrayList<>();
            for (int i = 0; i < orgList.size(); i++) {
                ShortUserInfo item = orgList.get(i);
                if (matches(item, keyword)) {
                    // Each match is labelled as one of the user's own colleagues and receives the
                    // fragment's mCallback.
                    OneLineListItem listItem = new OneLineListItem(item, mCallback, getString(R.string.chatui_contacts_search_result_label_colleague_my));
                    resultList.add(listItem);
                }
            }
            if (resultList.size() > 0) {
                mAdapter.updateItemList(resultList, true, true);
            } else {

                showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
            }
        }
    }

    /**
     * Case-sensitive substring match, tried in the order name, namePinyin, userCode, remark, and
     * stopping at the first hit; null fields are skipped. For example, the keyword "zhang" matches
     * a namePinyin of "zhangwei" even when the name does not contain it.
     */
    private boolean matches(ShortUserInfo item, String keyword) {
        if (TextUtils.isEmpty(keyword) || item == null) {
            return false;
        }
        if (null != item.name && item.name.contains(keyword)) {
            return true;
        }
        if (null != item.namePinyin && item.namePinyin.contains(keyword)) {
            return true;
        }
        if (null != item.userCode && item.userCode.contains(keyword)) {
            return true;
        }
        if (null != item.remark && item.remark.contains(keyword)) {
            return true;
        }
        return false;
    }

    @Override
    public void cancelSearch() {
        if (mSearchAccountSubscription != null) {
            mSearchAccountSubscription.unsubscribe();
            mSearchAccountSubscription = null;
        }
    }

}
