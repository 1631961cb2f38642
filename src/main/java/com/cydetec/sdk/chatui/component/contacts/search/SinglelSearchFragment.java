/*
 * Provides the shared screen and lifecycle for the single-category search fragments: a
 * RecyclerView bound to a ContactSearchResultAdapter, a modal loading view, and a SearchContext
 * that holds the current keyword. Subclasses override performSearch and call super first, which
 * shows the loading view and records the keyword, and then start their own request. Each subclass
 * implements cancelSearch to drop that request. onViewCreated builds the list and shows the empty
 * row before any search runs. onDestroyView cancels the search, hides the loading view and resets
 * the subscription container that phone calls use. The fragment also acts as the MakePhoneCallback
 * that makePhoneCall serves.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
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
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class SinglelSearchFragment extends ChatUiBaseFragment implements MakePhoneCallback {

    protected static final String TAG = SinglelSearchFragment.class.getSimpleName();

    /**
     * Shared with the adapter and read by subclasses for the keyword used to build rows. It is
     * created with the fragment, not the view, so it outlives view recreation.
     */
    protected SearchContext mSearchContext = new SearchContext();
    /**
     * Null until onViewCreated. showEmptyItem and the result handlers dereference it, so they must
     * only run after the view exists.
     */
    protected ContactSearchResultAdapter mAdapter;
    /**
     * Built in onViewCreated. Subclasses hand it to the TotalSearchHelper converters that make
     * result rows.
     */
    protected ContactsOperationCallback mCallback;
    // 流程提示对话框。
    public ModalLoadingView loadingView;
    /**
     * Handed to ContactsUtil by makePhoneCall. onDestroyView unsubscribes it and installs a new
     * one.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    /**
     * Stops the subclass's pending search request. onDestroyView calls it first during teardown.
     */
    public abstract void cancelSearch();

    /**
     * Shows a list of exactly one EmptyResultListItem without a hint.
     */
    public void showEmptyItem() {
        List<IContactSearchResultListItem> list = new ArrayList<>(1);
        list.add(new EmptyResultListItem());
        mAdapter.updateItemList(list, true, true);
    }

    /**
     * Same as showEmptyItem(), but the empty row is built with the given hint text.
     */
    public void showEmptyItem(String hint) {
        List<IContactSearchResultListItem> list = new ArrayList<>(1);
        list.add(new EmptyResultListItem(hint));
        mAdapter.updateItemList(list, true, true);
    }

    /**
     * Subclasses call this first. loadingView is null before onViewCreated, hence the check. The
     * keyword is stored exactly as given, without trimming.
     */
    public void performSearch(String searchTerm) {
        Logg.d(TAG, "Search keyword: " + searchTerm);
        if (loadingView != null) {
            loadingView.show();
        }
        mSearchContext.setSearchKeyword(searchTerm);
    }

    @Override
    public Context getPluginContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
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
        // The fragment itself is the third argument, and it implements MakePhoneCallback.
        this.mCallback = new ContactsOperationCallbackImpl(getActivity(), null, this);
        RecyclerView list = (RecyclerView) findView(view, R.id.chatui_total_search_result_list);
        SearchResultListDividerDecoration dividerItemDecoration = new SearchResultListDividerDecoration(context);
        dividerItemDecoration.setDrawable(R.drawable.chatui_contacts_list_child_divider);
        list.addItemDecoration(dividerItemDecoration);
        // The adapter receives the same SearchContext instance, so keywords set later by
        // performSearch reach it without rebuilding the adapter.
        mAdapter = new ContactSearchResultAdapter(mSearchContext, new ViewHolderCreator());
        list.setAdapter(mAdapter);
        list.setLayoutManager(new LinearLayoutManager(context));
        // init
        showEmptyItem();
        // Created last, after the empty row is shown. A performSearch before this point skips
        // show() because loadingView is still null.
        loadingView = new ModalLoadingView(context);
    }


    @Override
    public void onDestroyView() {
        // The pending search is cancelled before the view is torn down, so its callback does not
        // update a list that is going away.
        cancelSearch();
        if (loadingView != null) {
            loadingView.dismiss();
        }
        mSubscriptions.unsubscribe();
        // A new container replaces the unsubscribed one, so calls made after the view is recreated
        // still have a container to use.
        mSubscriptions = new TrimOnAddCompositeSubscription();
        super.onDestroyView();
    }

    @Override
    public void makePhoneCall(ShortUserInfo userInfo) {
        // prepareCall shows the loading view and finishCall hides it. Both check for null because
        // loadingView is unset before onViewCreated.
        VirtualNumberRequestCallback prepareCall = new VirtualNumberRequestCallback() {
            @Override
            public void action() {
                if (loadingView != null) {
                    loadingView.show();
                }
            }
        };
        VirtualNumberRequestCallback finishCall = new VirtualNumberRequestCallback() {
            @Override
            public void action() {
                if (loadingView != null) {
                    loadingView.dismiss();
                }
            }
        };

        // Passing mSubscriptions lets onDestroyView unsubscribe whatever ContactsUtil adds to it.
        ContactsUtil.makePhoneCallByVirtualNumber(getActivity(), userInfo, mSubscriptions,
                prepareCall, finishCall);
    }

    /**
     * Maps adapter view types 0 through 6 to the holder factory of the matching list item class.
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
                case 5:
                    return MsgRecordForSingleConvItem.onCreateViewHolder(parent);
                case 6:
                    // The empty row is inflated with the single-search empty layout.
                    return EmptyResultListItem.onCreateViewHolder(parent, R.layout.chatui_single_search_result_list_empty);
                default:
                    // Any other view type is logged and then an AssertionError is thrown, so an
                    // unmapped type fails at once instead of binding a wrong holder.
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
        }
    }
}
