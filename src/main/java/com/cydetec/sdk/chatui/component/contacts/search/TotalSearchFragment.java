/*
 * Shows the results of a keyword search over local contacts, conversations and remote colleagues,
 * plus a "search discover" panel fetched from the server. performSearch hands the keyword to a
 * ContactsSearcher, which reports back through the Callback methods here. Each result is converted
 * by TotalSearchHelper and pushed into the adapter, with page 0 resetting the list. The
 * canShowSearchDiscoverContainer flag links the async discover fetch and the search callbacks, so
 * the panel appears only when no active result set hides it. Event-bus registration, the searcher
 * and the Rx subscriptions all live between onViewCreated and onDestroyView.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.net.api.SearchDiscoverApi;
import com.cydetec.sdk.chatui.component.contacts.net.response.SearchDiscoverBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordForSingleConvItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordTotalTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OfficialAccountOneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.TwoLineListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.component.contacts.ui.MakePhoneCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.VirtualNumberRequestCallback;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.LoadingDialog;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TotalSearchFragment extends ChatUiBaseFragment implements ContactsSearcher.Callback, MakePhoneCallback {

    private static final String TAG = "TotalSearchFragment";

    private ContactSearchResultAdapter mAdapter;
    private 	SearchDiscoverApi mSearchDiscoverApi;
    private final ContactsSearcher mContactsSearcher = new ContactsSearcher();
    private ContactsOperationCallback mCallback;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private LinearLayout mSearchDiscoverContainer;
    private RecyclerView mSearchDiscoverRecyclerView;
    private SearchDiscoverAdapter mSearchDiscoverAdapter;
    /**
     * Cleared when a search starts and set again by showSearchDiscoverContainer. The discover
     * fetch reads it to decide whether its late result may show the panel.
     */
    private boolean canShowSearchDiscoverContainer = true;

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created lazily on first use and reused after that.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void performSearch(String keyword) {
        Logg.d(TAG, "Search keyword: " + keyword);
        // Clearing the flag first keeps a discover response that lands mid-search from showing the
        // panel over results.
        canShowSearchDiscoverContainer = false;
        mContactsSearcher.performSearch(getContext(), keyword);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onTotalSearchClickEvent(keyword,"2");
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_search_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity context = getActivity();
        // Passes this fragment as the MakePhoneCallback, so phone actions from result items come
        // back to makePhoneCall below.
        mCallback = new ContactsOperationCallbackImpl(getActivity(), null,this);

        RecyclerView resultListView = findView(view, R.id.chatui_total_search_result_list);
        mSearchDiscoverContainer = findView(view, R.id.search_discover_container);
        mSearchDiscoverRecyclerView = findView(view, R.id.chatui_search_discover_list);
        mSearchDiscoverAdapter = new SearchDiscoverAdapter();
        mSearchDiscoverRecyclerView.setAdapter(mSearchDiscoverAdapter);
        mSearchDiscoverRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        SearchResultListDividerDecoration dividerDecoration = new SearchResultListDividerDecoration(context);
        dividerDecoration.setDrawable(R.drawable.chatui_contacts_list_child_divider);
        resultListView.addItemDecoration(dividerDecoration);
        // The adapter shares the searcher's SearchContext, so it sees the same keyword the
        // searcher uses.
        mAdapter = new ContactSearchResultAdapter(mContactsSearcher.getSearchContext(), new ViewHolderCreator());
        resultListView.setAdapter(mAdapter);
        resultListView.setLayoutManager(new LinearLayoutManager(context));

        // The callback must be set before any performSearch call, or results would have nowhere to
        // go.
        mContactsSearcher.setCallback(this);

        ChatUiSdk.getEventBus().register(this);

        List<IContactSearchResultListItem> emptyResultList = TotalSearchHelper.getEmptyResultList();
        // Seeds the list with the empty-result items and resets pagination before any search has
        // run.
        mAdapter.updateItemList(emptyResultList, true, false);
        mSearchDiscoverApi = IMNetManager.getInstance().createApi(SearchDiscoverApi.class);
        featchSearchDiscoverInfo();
    }

    private void featchSearchDiscoverInfo() {
        // The request runs on the IM executor and is delivered on the main thread. It is kept in
        // mSubscriptions, so onDestroyView cancels it if the view goes away first.
        mSubscriptions.add(mSearchDiscoverApi.querySearchDiscoverInfo().subscribeOn(Schedulers.from(IMExecutor.getIMExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<List<SearchDiscoverBean>>>() {
            @Override
            public void call(BaseResponse<List<SearchDiscoverBean>> response) {
                // A null or empty response leaves the discover panel as it was. Errors are only
                // logged.
                if (response == null || response.data == null || response.data.size() <= 0) {
                    return;
                }
                ArrayList<SearchDiscoverBean.SearchBarConfigItem> searchBarConfigItems = new ArrayList<>();
                // Flattens the groups: each bean becomes a title item followed by its values. Two
                // beans with 2 and 3 values give 2 + 3 + 2 titles = 7 items.
                for (SearchDiscoverBean searchDiscoverBean : response.data) {
                    searchBarConfigItems.add(new SearchDiscoverBean.SearchBarConfigItem(searchDiscoverBean.first_title));
                    searchBarConfigItems.addAll(searchDiscoverBean.value);
                }
                mSearchDiscoverAdapter.setDatas(searchBarConfigItems);
                // Visibility is applied only if no search is in progress, or one ended with an
                // error or an empty result.
                if (canShowSearchDiscoverContainer) {
                    mSearchDiscoverContainer.setVisibility(View.VISIBLE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logg.e(TAG, "querySearchDiscoverInfo error:", throwable);
            }
        }));
    }

    @Override
    public void onDestroyView() {
        ChatUiSdk.getEventBus().unregister(this);

        // Stops the searcher before the view goes away, so no callback touches views that no
        // longer exist.
        mContactsSearcher.cancelSearch();
        mSubscriptions.unsubscribe();
        // A fresh container replaces the unsubscribed one, so subscriptions added after the view
        // is rebuilt are not cancelled straight away.
        mSubscriptions = new TrimOnAddCompositeSubscription();
        super.onDestroyView();
    }

    @Override
    public void onLocalSearchResult(SearchContext searchContext, IMSearchBean searchBean, int page) {
        logSearchContactsResponse(searchBean);
        mSearchDiscoverContainer.setVisibility(View.GONE);
        // Uses the keyword from the searcher's own context rather than the argument.
        List<IContactSearchResultListItem> resultList = TotalSearchHelper.convertTotalSearchResult(getActivity(), mContactsSearcher.getSearchContext().getSearchKeyword(), searchBean, mCallback);
        boolean resetPagination = (page == 0);
        mAdapter.updateItemList(resultList, resetPagination, !resetPagination);
    }

    @Override
    public void onLocalSearchError(SearchContext searchContext, IMException e, int page) {
        // Unlike a remote error, a local error keeps the discover panel hidden and shows no toast.
        mSearchDiscoverContainer.setVisibility(View.GONE);
        boolean resetPagination = (page == 0);
        mAdapter.updateItemList(Collections.emptyList(), resetPagination, false);
        Logg.e(TAG, "search local contacts error, keyword: " + searchContext.getSearchKeyword(), e);
    }

    @Override
    public void onRemoteSearchResult(SearchContext searchContext, List<ShortUserInfo> shortUserInfoList, int page) {
        Logg.d(TAG, "searchWorkmate.result: " + (shortUserInfoList == null ? "null" : "size = " + shortUserInfoList.size()));
        mSearchDiscoverContainer.setVisibility(View.GONE);
        // Results are limited by copying the converted list into an empty destination with a limit
        // of 3.
        List<IContactSearchResultListItem> convertResultList = TotalSearchHelper.convertColleagueList(getActivity(), searchContext.getSearchKeyword(), shortUserInfoList, mCallback, true, true);
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        TotalSearchHelper.limitResultSize(resultList, convertResultList, 3);
        boolean resetPagination = (page == 0);
        // Remote results never set the third flag, even for pages after 0.
        mAdapter.updateItemList(resultList, resetPagination, false);
    }

    @Override
    public void onRemoteSearchError(SearchContext searchContext, IMException e, int page) {
        // Sets the flag so a later discover response may show the panel. It is visible now only if
        // the adapter still holds items at this point.
        showSearchDiscoverContainer();
        boolean resetPagination = (page == 0);
        mAdapter.updateItemList(Collections.emptyList(), resetPagination, false);

        // The remote failure is surfaced to the user, while local failures are only logged.
        ToastUtil.toast(getContext(), R.string.chatui_contacts_search_result_remote_error_prompt);
        Logg.e(TAG, "search remote contacts error, keyword: " + searchContext.getSearchKeyword(), e);
    }

    @Override
    public void onSearchComplete(SearchContext searchContext, boolean searchRemote) {
        // Only when the search left the adapter empty is the empty-hint list added, without a
        // pagination reset. Afterward the discover panel is offered.
        if (mAdapter.getItemCount() == 0) {
            List<IContactSearchResultListItem> emptyResultList
                    = TotalSearchHelper.getEmptyResultList(
                    getResources().getString(R.string.chatui_contacts_search_empty_hint));
            mAdapter.updateItemList(emptyResultList, false, false);
            // Runs after the hint list is in the adapter, because showSearchDiscoverContainer only
            // makes the panel visible when the adapter holds items.
            showSearchDiscoverContainer();
        }
        Logg.d(TAG, "search for %s complete", searchContext.getSearchKeyword());
    }

    private void showSearchDiscoverContainer() {
        // The flag is set even if the panel stays hidden, so a pending discover fetch can still
        // reveal it.
        canShowSearchDiscoverContainer = true;
        if (mAdapter.getItemCount() > 0) mSearchDiscoverContainer.setVisibility(View.VISIBLE);
    }

    private void logSearchContactsResponse(IMSearchBean response) {
        // Builds one debug line with the size of each of the four lists, or "null" for a missing
        // list or response.
        StringBuilder builder = new StringBuilder("searchContacts.result: ");
        if (response == null) {
            builder.append("null");
        } else {
            builder.append("commonConvList: ");
            if (response.commonConvList == null) {
                builder.append("null");
            } else {
                builder.append("size = ").append(response.commonConvList.size());
            }
            builder.append("contactsList: ");
            if (response.contactsList == null) {
                builder.append("null");
            } else {
                builder.append("size = ").append(response.contactsList.size());
            }
            builder.append(", groupConvList: ");
            if (response.groupConvList == null) {
                builder.append("null");
            } else {
                builder.append("size = ").append(response.groupConvList.size());
            }
            builder.append(", accountList: ");
            if (response.accountList == null) {
                builder.append("null");
            } else {
                builder.append("size = ").append(response.accountList.size());
            }
        }
        Logg.d(TAG, "searchContacts.response: %s", builder.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(ConvChangeEvent event) {
        // Re-runs the current keyword so renamed conversations show their new names. This path
        // does not clear the discover flag or send the statistics event.
        String keyword = mContactsSearcher.getSearchContext().getSearchKeyword();
        mContactsSearcher.performSearch(getContext(), keyword);
    }

    @Override
    public void makePhoneCall(ShortUserInfo shortUserInfo) {
        // The first callback shows the loading dialog and the second dismisses it. The request
        // joins mSubscriptions, so leaving the view cancels it.
        ContactsUtil.makePhoneCallByVirtualNumber(getActivity(),
                shortUserInfo,
                mSubscriptions,
                new VirtualNumberRequestCallback() {
                    @Override
                    public void action() {
                        showLoadingDialog();
                    }
                },
                new VirtualNumberRequestCallback() {
                    @Override
                    public void action() {
                        cancelLoadingDialog();
                    }
                }
        );
    }

    /**
     * Maps view-type numbers 0 to 6 to list-item holders. These numbers must match the view types
     * the adapter reports for its items.
     */
    static class ViewHolderCreator implements ContactSearchResultAdapter.ViewHolderCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return OneLineListItem.onCreateViewHolder(parent);
                case 1:
                    return TwoLineListItem.onCreateViewHolder(parent);
                case 2:
                    return OfficialAccountOneLineListItem.onCreateViewHolder(parent);
                case 3:
                    return LabelListItem.onCreateViewHolder(parent);
                case 4:
                    return MsgRecordTotalTwoLineItem.onCreateViewHolder(parent);
                case 5: {
                    return MsgRecordForSingleConvItem.onCreateViewHolder(parent);
                }
                case 6: {
                    return EmptyResultListItem.onCreateViewHolder(parent, R.layout.chatui_contacts_search_result_list_empty);
                }
                // Any other view type is logged and then fails hard with an AssertionError.
                default:
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
        }

    }
}
