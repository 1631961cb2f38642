/*
 * Lists either the user's group conversations or the official accounts, chosen by the flag given
 * to newInstance, inside the parent's search-result list. load asks the IM client for the matching
 * list, turns the answer into result rows with TotalSearchHelper and hands them to the adapter. It
 * shows the empty prompt on error or when there are no rows. Between onViewCreated and
 * onDestroyView the fragment listens on the chat UI event bus and reloads on a conversation change
 * or a group owner transfer. The Subscription kept from each load lets cancelSearch drop a request
 * that is still running.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SinglelSearchFragment;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchHelper;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * The user's group chats, or the official accounts (subscriptions), as rows of the search result
 * list; a renamed or handed-over group reloads the list.
 */
public class GroupOrSubscriptionFragment extends SinglelSearchFragment {
    private static final String ARG_GROUP = "com.cydetec.sdk.chatui.component.contacts.ui.group";
    private Subscription mLoadSubscription;

    public static GroupOrSubscriptionFragment newInstance(boolean group) {
        GroupOrSubscriptionFragment fragment = new GroupOrSubscriptionFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isGroup() {
        // Missing arguments count as the accounts list.
        return getArguments() != null && getArguments().getBoolean(ARG_GROUP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        ChatUiSdk.getEventBus().register(this);
        load();
    }

    @Override
    public void onDestroyView() {
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroyView();
    }

    private void load() {
        // The previous request is dropped first, so a reload caused by an event doesn't leave two
        // answers competing to fill the list.
        cancelSearch();
        if (isGroup()) {
            mLoadSubscription = IM.getInstance().fetchSpecificConvList(Collections.singletonList(2),
                    new CallBackListener<List<ConvBean>>() {
                        @Override
                        public void onResponse(List<ConvBean> response) {
                            show(TotalSearchHelper.parseGroupResult(getActivity(), null, mCallback, response, false, false));
                        }

                        @Override
                        public void onError(IMException e) {
                            showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
                        }
                    });
        } else {
            mLoadSubscription = IM.getInstance().fetchAccountList(new CallBackListener<AccountListBean>() {
                @Override
                public void onResponse(AccountListBean response) {
                    // A null response passes a null list to the parser instead of failing here.
                    show(TotalSearchHelper.parseAccountResult(getActivity(), null, mCallback,
                            response == null ? null : response.accountDetailList, false, false));
                }

                @Override
                public void onError(IMException e) {
                    showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
                }
            });
        }
    }

    private void show(List<IContactSearchResultListItem> items) {
        // No rows gets the same prompt as a failed request.
        if (items.isEmpty()) {
            showEmptyItem(getString(R.string.chatui_single_search_result_empty_prompt));
        } else {
            // the section label heads the rows
            mAdapter.updateItemList(items.subList(1, items.size()), true, true);
        }
    }

    @Override
    public void cancelSearch() {
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
            // Cleared so that a second call does nothing.
            mLoadSubscription = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(ConvChangeEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        load();
    }
}
