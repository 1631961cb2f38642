/*
 * Runs one contact search in two branches at once, a local lookup through ContactsManager and a
 * remote workmate lookup through IM, and reports both to a single Callback. Each call to
 * performSearch first cancels both earlier subscriptions, then stores the trimmed keyword in the
 * shared SearchContext that every callback receives. A new EventCounter created for each search
 * joins the two branches: the branch that reports first is tagged FIRST and bumps the counter, and
 * the branch that reports second is tagged SECOND and triggers onSearchComplete. Without a network
 * connection the remote branch is replaced by a null remote result, so completion still arrives.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.util.EventCounter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class ContactsSearcher {
    /**
     * One instance for the searcher's whole lifetime; performSearch overwrites its keyword, and
     * every callback receives this same object.
     */
    private final SearchContext mSearchContext = new SearchContext();
    private Subscription mSearchContactsSubscription;
    private Subscription mSearchWorkmateSubscription;
    /**
     * May be null; every callback site checks it, so a search without a callback still runs and
     * its results are simply dropped.
     */
    private Callback mCallback;


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public SearchContext getSearchContext() {
        return mSearchContext;
    }

    /**
     * Unsubscribes both branches and clears the fields, so a second call does nothing;
     * performSearch calls it so earlier subscriptions are released before new ones replace these
     * fields.
     */
    public void cancelSearch() {
        if (mSearchContactsSubscription != null) {
            mSearchContactsSubscription.unsubscribe();
            mSearchContactsSubscription = null;
        }
        if (mSearchWorkmateSubscription != null) {
            mSearchWorkmateSubscription.unsubscribe();
            mSearchWorkmateSubscription = null;
        }
    }

    public void performSearch(Context context, String searchKeyword) {
        // Trimming makes a keyword made only of spaces count as empty, e.g. "  " becomes "" and
        // takes the early-return branch below.
        searchKeyword = searchKeyword != null ? searchKeyword.trim() : null;
        mSearchContext.setSearchKeyword(searchKeyword);
        if (TextUtils.isEmpty(searchKeyword)) {
            cancelSearch();
            // 输入内容为空，不进行搜索，显示搜索结果为空
            if (mCallback != null) {
                // Empty input reports a fixed outcome without touching any counter: a null local
                // result as FIRST, an empty remote list as SECOND, then completion with success
                // true.
                mCallback.onLocalSearchResult(mSearchContext, null, ResultOrder.FIRST);
                mCallback.onRemoteSearchResult(mSearchContext, Collections.emptyList(), ResultOrder.SECOND);
                mCallback.onSearchComplete(mSearchContext, true);
            }
            return;
        }
        cancelSearch();

        // 本地与远程搜索共用一个计数器，两者都返回后才算搜索完成
        EventCounter localResultCode = new EventCounter();
        // getResultOrder is read before checkIfSearchComplete, so the branch that answers first
        // still sees count 0 and is tagged FIRST.
        mSearchContactsSubscription = ContactsManager.getInstance().search(searchKeyword, new CallBackListener<IMSearchBean>() {
            @Override
            public void onResponse(IMSearchBean result) {
                if (mCallback != null) {
                    mCallback.onLocalSearchResult(mSearchContext, result, getResultOrder(localResultCode));
                }
                checkIfSearchComplete(localResultCode, true);
            }

            @Override
            public void onError(IMException exception) {
                if (mCallback != null) {
                    mCallback.onLocalSearchError(mSearchContext, exception, getResultOrder(localResultCode));
                }
                checkIfSearchComplete(localResultCode, false);
            }
        });

        // The offline check comes after the local search has started, so the local branch still
        // runs; the remote branch is reported at once as a null result and takes one of the
        // counter's two steps with success true.
        if (!NetworkUtil.isConnected(context.getApplicationContext())) {
            // 断网了
            ToastUtil.toast(context, R.string.chatui_contacts_search_result_network_not_available);
            if (mCallback != null) {
                mCallback.onRemoteSearchResult(mSearchContext, null, getResultOrder(localResultCode));
            }
            checkIfSearchComplete(localResultCode, true);
            return;
        }

        mSearchWorkmateSubscription = IM.getInstance().searchWorkmate(searchKeyword, new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> result) {
                if (mCallback != null) {
                    mCallback.onRemoteSearchResult(mSearchContext, result, getResultOrder(localResultCode));
                }
                checkIfSearchComplete(localResultCode, true);
            }

            @Override
            public void onError(IMException exception) {
                if (mCallback != null) {
                    mCallback.onRemoteSearchError(mSearchContext, exception, getResultOrder(localResultCode));
                }
                checkIfSearchComplete(localResultCode, false);
            }
        });
    }

    /**
     * Join point of the two branches: the first caller finds count 0 and calls addOne, and the
     * next caller finds a non-zero count and fires onSearchComplete. The flag passed on is the
     * second caller's, e.g. a local error followed by a remote success completes with true.
     */
    private void checkIfSearchComplete(EventCounter incrCount, boolean success) {
        int count = incrCount.getCount();
        if (count == 0) {
            incrCount.addOne();
        } else {
            if (mCallback != null) {
                mCallback.onSearchComplete(mSearchContext, success);
            }
        }
    }

    @ResultOrder
    private static int getResultOrder(EventCounter resultCode) {
        // A count of 0 means no branch has finished yet, so the caller is first; any other value
        // gives SECOND.
        return resultCode.getCount() == 0 ? ResultOrder.FIRST : ResultOrder.SECOND;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ResultOrder.FIRST,
            ResultOrder.SECOND
    })
    public @interface ResultOrder {
        int FIRST = 0;
        int SECOND = 1;
    }

    /**
     * Receives one local event and one remote event per search, tagged in the order they finish,
     * followed by onSearchComplete; the remote result is null when the device is offline.
     */
    public interface Callback {
        void onLocalSearchResult(SearchContext searchContext, IMSearchBean result, @ResultOrder int resultCode);

        void onLocalSearchError(SearchContext searchContext, IMException exception, @ResultOrder int resultOrder);

        void onRemoteSearchResult(SearchContext searchContext, List<ShortUserInfo> result, @ResultOrder int resultCode);

        void onRemoteSearchError(SearchContext searchContext, IMException exception, @ResultOrder int resultOrder);

        void onSearchComplete(SearchContext searchContext, boolean success);
    }
}
