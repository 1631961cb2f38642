/*
 * Lists the type-3 conversations whose peer's ucid maps to this fragment's folded key in
 * OfficialAccountConfigManager's folded-id map. The view shows a loading state, fetches the type-3
 * list, then filters and sorts it with ConversationListHelper. It registers as an IM conversation
 * listener, so each update repeats the fetch, and unregisters in onDestroyView. mListShown records
 * whether a result has been handled, so that an error falls back to the empty state only the first
 * time.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The official accounts folded under one folder key, each as its own row, refetched whenever IM
 * reports a conversation change.
 */
public class FoldedConversationListFragment extends ChatUiBaseFragment implements ConvListener,
        LifecycleCallbackListener.IGetActivityCallback {

    private static final String ARG_FOLDED_KEY = "folded_key";

    private RecyclerView mRecyclerView;
    private ConversationListAdapter mAdapter;
    private String mFoldedKey;
    /**
     * True once the first response or error has been handled; later errors keep whatever the list
     * already shows.
     */
    private boolean mListShown;

    public static FoldedConversationListFragment newInstance(String foldedKey) {
        Bundle args = new Bundle();
        args.putString(ARG_FOLDED_KEY, foldedKey);
        FoldedConversationListFragment fragment = new FoldedConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument gives a null key, and because TextUtils.equals(null, null) is true, a
        // null key matches every peer that has no entry in the folded map.
        mFoldedKey = getArguments() == null ? null : getArguments().getString(ARG_FOLDED_KEY);
        mRecyclerView = ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The loading state stays until the first fetch answers.
        mAdapter.showLoading();
        refreshFoldedConvList();
        // Unregistered in onDestroyView, so updates that arrive after the view is gone do not
        // trigger a refetch.
        IM.getInstance().registerConvListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the list's item-click state each time the fragment resumes.
        ConversationListHelper.clearConvListItemClickState(mRecyclerView, mAdapter);
    }

    @Override
    public void onDestroyView() {
        IM.getInstance().unregisterConvListener(this);
        super.onDestroyView();
    }

    private void refreshFoldedConvList() {
        // Fetches only conversation type 3; the subscription joins mCompositeSubscription, and the
        // callback is a LifecycleCallbackListener tied to this fragment.
        mCompositeSubscription.add(IM.getInstance().fetchSpecificConvList(Collections.singletonList(3),
                new LifecycleCallbackListener<List<ConvBean>>(this) {
                    @Override
                    public void onResponseImpl(List<ConvBean> response) {
                        mListShown = true;
                        List<ConvBean> folded = new ArrayList<>();
                        // The map is read on every response, so changes to folding show at the
                        // next conversation update.
                        java.util.Map<String, String> foldedMap = OfficialAccountConfigManager.getInstance().getFoldedUseIdMap();
                        if (response != null) {
                            for (ConvBean convBean : response) {
                                ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
                                // A conversation without peer info is skipped; a match needs the
                                // peer's ucid to map to exactly mFoldedKey.
                                if (peer != null && TextUtils.equals(foldedMap.get(peer.ucid), mFoldedKey)) {
                                    folded.add(convBean);
                                }
                            }
                        }
                        // An empty result shows the empty state even on later refreshes; a
                        // non-empty one replaces the adapter's rows with the sorted list.
                        if (folded.isEmpty()) {
                            mAdapter.showEmpty(false);
                        } else {
                            mAdapter.setDataList(ConversationListHelper.getSortedConvList(folded, false,
                                    ChatUiSdk.getChatConvListDependency(), null));
                        }
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        // Every failure shows a toast, but only a failure before any result
                        // replaces the loading view with the empty state.
                        ToastUtil.toast(getContext(), R.string.chatui_conv_fail_to_get_converation_list);
                        if (!mListShown) {
                            mListShown = true;
                            mAdapter.showEmpty(false);
                        }
                    }
                }));
    }

    @Override
    public void onConvUpdated() {
        // Each change reported by IM triggers a full refetch; when fetches overlap, the last
        // response to arrive sets the list.
        refreshFoldedConvList();
    }
}
