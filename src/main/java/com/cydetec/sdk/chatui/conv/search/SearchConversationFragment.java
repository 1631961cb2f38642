/*
 * Shows the conversations whose name, or for group conversations a member's name, contains a
 * search keyword. performSearch trims the keyword and stores it in a SearchContext that the
 * adapter shares. On first use it fetches the full conversation list through IM and caches it in
 * mConvList; later searches only filter that cache. onResume drops the cache, so the first search
 * after resuming fetches again. While a fetch is in flight, new searches only update the keyword,
 * and the fetch callback filters with the latest one. Item clicks and long clicks are forwarded
 * unchanged to the IChatConvListDependency given at creation.
 */
package com.cydetec.sdk.chatui.conv.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationFragment extends ChatUiBaseFragment implements ISearchConversation,
        LifecycleCallbackListener.IGetActivityCallback, IChatConvListDependency {
    private static final String TAG = "SearchConversationFragment";

    /**
     * Bundle key for the keyword that onViewCreated searches for right away.
     */
    private static final String ARG_KEYWORD = "com.cydetec.sdk.chatui.conv.keyword";

    /**
     * Every forwarded click and long-click method dereferences this without a null check, so it
     * must be set before any list item can be clicked.
     */
    private IChatConvListDependency mChatConvListDependency;

    /**
     * The adapter receives this same instance in onViewCreated, so each keyword stored here is
     * visible to it without being passed again.
     */
    private final SearchContext mSearchContext = new SearchContext();

    private ConversationListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Null means the list was never fetched or was dropped in onResume. A non-null value is
     * filtered directly with no network call.
     */
    private List<ConvBean> mConvList;
    /**
     * True from the start of fetchConvList until either callback runs. It keeps performSearch from
     * starting a second fetch.
     */
    private boolean mIsGetConvRequestUndergoing = false;

    public static SearchConversationFragment newInstance(IChatConvListDependency chatDetailTitleDependency) {
        SearchConversationFragment fragment = new SearchConversationFragment();
        fragment.setChatConvListDependency(chatDetailTitleDependency);
        return fragment;
    }

    /**
     * The keyword goes into the fragment arguments instead of a field, and onViewCreated reads it
     * to run the first search.
     */
    public static SearchConversationFragment newInstance(String keyword,
            IChatConvListDependency chatDetailTitleDependency) {
        SearchConversationFragment fragment = newInstance(chatDetailTitleDependency);

        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Uses case-sensitive substring matching, so the name "Project Team" matches "Team" but not
     * "team". Callers only pass non-empty keywords, and String.contains("") would be true for
     * every name.
     */
    private static boolean isMatch(ConvBean bean, String keyword) {
        boolean isMatch = false;

        if (!TextUtils.isEmpty(bean.name)) {
            isMatch = bean.name.contains(keyword);
        }

        if (isMatch) {
            return true;
        }

        // group conversation: also match member names
        if (bean.convType == 2) {
            for (ShortUserInfo user : bean.members) {
                if (user.name != null) {
                    if (user.name.contains(keyword)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setChatConvListDependency(IChatConvListDependency chatDetailTitleDependency) {
        this.mChatConvListDependency = chatDetailTitleDependency;
    }

    /**
     * Returns the hosting activity, which is null while the fragment is not attached.
     */
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the plugin inflater with attachToRoot false, because the fragment manager adds the
        // returned view to the container.
        View rootView = getPluginLayoutInflater().inflate(
                R.layout.chatui_fragment_conversation_list, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // - 初始化列表
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mAdapter.setSearchContext(mSearchContext);
        mRecyclerView = (RecyclerView) ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        Bundle args = getArguments();

        // Arguments exist only when the keyword overload of newInstance was used. Without them the
        // list stays empty until performSearch is called.
        if (args != null) {
            String keyword = args.getString(ARG_KEYWORD);
            performSearch(keyword);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // - clear cached conversation list
        mConvList = null;

        // - clear selected item
        ConversationListHelper.clearConvListItemClickState(mRecyclerView, mAdapter);
    }

    @Override
    public void performSearch(String keyword) {
        if (keyword != null) {
            keyword = keyword.trim();
        }

        // The keyword is stored before the in-flight check, so a pending fetch callback filters
        // with the newest keyword rather than the one that started the fetch.
        mSearchContext.setSearchKeyword(keyword);

        if (TextUtils.isEmpty(keyword)) {
            mAdapter.setDataList(null);

            return;
        }

        if (mIsGetConvRequestUndergoing) {
            // - 如果正在请求，那么在请求的回调中会接着filter数据，就不用在这里单独filter了。
            return;
        }

        if (mConvList != null) {
            // With a cached list, filtering runs at once. Otherwise the fetch callback runs the
            // filter once the list arrives.
            filterConversation();
        } else {
            fetchConvList();
        }
    }

    private void fetchConvList() {
        // When no user is logged in, the request is never started, the flag stays false and a
        // toast is shown. A later search will try again.
        if (ChatUiSdk.getMyInfo() == null) {
            Logg.w(TAG, "getConvList: not logged in");
            ToastUtil.toast(getPluginContext(), R.string.chatui_conv_user_not_log_in);

            return;
        }

        mIsGetConvRequestUndergoing = true;

        // The callback is wrapped in a LifecycleCallbackListener built with this fragment, which
        // it takes as an IGetActivityCallback.
        IM.getInstance().fetchConvList(new LifecycleCallbackListener<List<ConvBean>>(this) {
            @Override
            public void onResponseImpl(List<ConvBean> response) {
                mIsGetConvRequestUndergoing = false;

                Logg.d(TAG, "getConvList.onResponse: list size: "
                        + (response == null ? "null" : response.size()));
                // The response is cached as returned, even if the keyword has since been cleared,
                // so the next non-empty search filters it without fetching again.
                mConvList = response;

                // The results were already cleared when the keyword was emptied meanwhile.
                if (!TextUtils.isEmpty(mSearchContext.getSearchKeyword())) {
                    filterConversation();
                }
            }

            @Override
            public void onErrorImpl(IMException e) {
                Logg.w(TAG, "getConvList.onError", e);
                // After a failure mConvList stays null, so the next non-empty search starts a new
                // fetch.
                mIsGetConvRequestUndergoing = false;
                ToastUtil.toast(getPluginContext(), R.string.chatui_conv_fail_to_get_converation_list);
            }
        });
    }

    @Override
    public void clearSearchResult() {
        View fragmentRootView = getView();

        if (fragmentRootView != null) {
            // Posting runs the clear on the view's UI thread after work already queued there. When
            // the view does not exist yet, nothing is cleared.
            fragmentRootView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setDataList(null);
                }
            });
        }
    }

    private void filterConversation() {
        // Requires mConvList to be non-null; both callers run this only after the list has been
        // cached.
        List<ConvBean> originalList = mConvList;
        List<ConvBean> filteredList = new ArrayList<>();
        String keyword = mSearchContext.getSearchKeyword();

        if (!TextUtils.isEmpty(keyword)) {
            for (ConvBean convBean : originalList) {
                if (isMatch(convBean, keyword)) {
                    filteredList.add(convBean);
                }
            }
        } else {
            // Only reached if the keyword is empty, which the callers rule out, and then every
            // cached conversation is shown.
            filteredList.addAll(originalList);
        }

        // The helper sorts the filtered beans into list items. The callback given here answers
        // true for every item.
        List<IConvListItem> outList = ConversationListHelper.getSortedConvList(
                filteredList, this, new ConvListConversationListItem.IExternalStickTopCallback() {
                    @Override
                    public boolean isStickTop() {
                        return true;
                    }
                });

        mAdapter.setDataList(outList);

        // An empty result still replaces the adapter data, so old matches disappear before the
        // "not found" toast.
        if (CollectionUtil.isEmpty(outList)) {
            ToastUtil.toast(getPluginContext(), R.string.chatui_search_conv_not_found);
        }
    }

    @Override
    public void onConvListChatAndGroupItemClick(Context context, ConvBean convBean, View v) {
        mChatConvListDependency.onConvListChatAndGroupItemClick(context, convBean, v);
    }

    @Override
    public boolean onConvListChatAndGroupItemLongClick(Context context, ConvBean convBean, View v) {
        return mChatConvListDependency.onConvListChatAndGroupItemLongClick(context, convBean, v);
    }

    @Override
    public void onOfficialAccountItemClicked(Context context, ConvListAccountBean accountBean, View v) {
        mChatConvListDependency.onOfficialAccountItemClicked(context, accountBean, v);
    }

    @Override
    public void onFoldedAccountItemClicked(Context context, ConvListFoldedAccountBean accountBean,
            View v) {
        mChatConvListDependency.onFoldedAccountItemClicked(context, accountBean, v);
    }

    @Override
    public void onFoldedAbnormalUserItemClicked(Context context, ConvUserFoldGroupInfo userFoldGroupInfo,
            List<ConvBean> convBeanList, View v) {
        mChatConvListDependency.onFoldedAbnormalUserItemClicked(context, userFoldGroupInfo, convBeanList,
                v);
    }

    @Override
    public boolean onSystemAccountItemLongClick(Context context, ConvListAccountBean accountBean,
            View v) {
        return mChatConvListDependency.onSystemAccountItemLongClick(context, accountBean, v);
    }

    @Override
    public boolean onSubscriptionAccountItemLongClick(Context context, ConvListAccountBean accountBean,
            View v) {
        return mChatConvListDependency.onSubscriptionAccountItemLongClick(context, accountBean, v);
    }

    @Override
    public boolean onNotityAccountItemLongClick(Context context, ConvListAccountBean accountBean,
            View v) {
        return mChatConvListDependency.onNotityAccountItemLongClick(context, accountBean, v);
    }

    @Override
    public boolean onFoldedAccountItemLongClick(Context context, ConvListFoldedAccountBean accountBean,
            View v) {
        return mChatConvListDependency.onFoldedAccountItemLongClick(context, accountBean, v);
    }

    @Override
    public boolean onFoldedAbnormalUserItemLongClick(Context context, ConvUserFoldGroupInfo userFoldGroupInfo,
            List<ConvBean> convBeanList, View v) {
        return mChatConvListDependency.onFoldedAbnormalUserItemLongClick(context, userFoldGroupInfo,
                convBeanList, v);
    }

    /**
     * Both dialog callbacks are empty, so any such request made while this list is shown has no
     * effect.
     */
    @Override
    public void showClearNotifyConfirmDiaog(Context context) {

    }

    @Override
    public void showClearTargetConvsConfirmDiaog(Context context, List<ConvBean> targetConvs) {

    }
}
