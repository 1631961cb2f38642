/*
 * Shows a filtered list of recent conversations and reports row taps to a listener set from
 * outside. The factory stores a conversation-type filter and a user-type filter in the arguments.
 * onViewCreated checks the login, wires the ListView and adapter, reads the filters and calls
 * loadData. loadData asks IM for conversations of the chosen types, filterConv drops entries by
 * peer info and user type, and the result either fills the adapter or swaps in an empty-state view
 * that is built once. The fetch subscription is held in a composite that is unsubscribed in
 * onDestroyView.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.PlaceholderView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人
 */
public class RecentContactsFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback {

    private static final String IMAGE_LOAD_TAG = RecentContactsFragment.class.getSimpleName();

    /**
     * Argument keys. A null list under the user-type key means no user-type restriction, and a
     * null list under the conversation-type key means the default types.
     */
    private static final String EXTRA_ASSIGN_CONV_TYPE_LIST = "extra_assign_conv_type_list";
    private static final String EXTRA_ASSIGN_USER_TYPE_LIST = "extra_assign_user_type_list";

    private RecentContactsAdapter mAdapter;
    private ListView mListView;

    /**
     * Conversation types passed to fetchSpecificConvList; set to [1, 2] when no list was given.
     */
    private ArrayList<Integer> mAssignConvTypeList;
    /**
     * Allowed peer user types; when null, every conversation that has peer info is kept.
     */
    private ArrayList<Integer> mUserTypeList;
    // 无有效最近联系人的view
    private View mNoDataView = null;

    /**
     * Receives the row position, the adapter item at that position and the clicked row view.
     */
    private OnItemClickListener<ConvBean> mOnItemClickListener;

    /**
     * Owns the fetch subscription so it can be cancelled together with the view.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Either list may be null; onViewCreated and filterConv define what null means for each.
     */
    public static RecentContactsFragment newInstance(ArrayList<Integer> assignConvTypeList,
                                                     ArrayList<Integer> assignUserTypeList) {
        Bundle args = new Bundle();
        args.putIntegerArrayList(EXTRA_ASSIGN_CONV_TYPE_LIST, assignConvTypeList);
        args.putIntegerArrayList(EXTRA_ASSIGN_USER_TYPE_LIST, assignUserTypeList);

        RecentContactsFragment fragment = new RecentContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies the host activity as the context for the LifecycleCallbackListener used in
     * loadData.
     */
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_recent_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a login nothing below runs, so the list, the adapter and the filters stay null
        // and no fetch is made.
        if (!ChatUiSdk.checkIsLoginWithToast(getActivity())) {
            return;
        }

        mListView = (ListView) ViewHelper.findView(view, R.id.listview);
        mAdapter = new RecentContactsAdapter(getContext(), IMAGE_LOAD_TAG);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mAdapter.getItem(position), view);
                }
            }
        });

        // The filters are read here rather than in onCreate, so they are read again each time the
        // view is recreated.
        Bundle args = getArguments();
        if (args != null) {
            mAssignConvTypeList = args.getIntegerArrayList(EXTRA_ASSIGN_CONV_TYPE_LIST);
            mUserTypeList = args.getIntegerArrayList(EXTRA_ASSIGN_USER_TYPE_LIST);
        }

        // Null comes from missing arguments or from a null list passed to the factory; in both
        // cases types 1 and 2 are requested.
        if (mAssignConvTypeList == null) {
            mAssignConvTypeList = new ArrayList<>(2);
            mAssignConvTypeList.add(1);
            mAssignConvTypeList.add(2);
        }

        loadData();
    }

    @Override
    public void onDestroyView() {
        if (mCompositeSubscription.hasSubscriptions()) {
            // 添加至CompositeSubscription的subscription不需要手动取消订阅
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public void setOnItemClickListener(OnItemClickListener<ConvBean> l) {
        mOnItemClickListener = l;
    }

    /**
     * The returned subscription goes into mCompositeSubscription so that onDestroyView can cancel
     * the pending fetch.
     */
    private void loadData() {
        mCompositeSubscription.add(IM.getInstance().fetchSpecificConvList(mAssignConvTypeList, new LifecycleCallbackListener<List<ConvBean>>(
                this) {

            @Override
            public void onResponseImpl(List<ConvBean> response) {
                // A null response gives null from filterConv, and a response with no kept entries
                // gives an empty list; both show the empty view, and the adapter keeps whatever
                // data it already had.
                List<ConvBean> filteredDatas = filterConv(response);
                if (CollectionUtil.isEmpty(filteredDatas)) {
                    showNoDataView();
                } else {
                    mAdapter.setDatas(filteredDatas);
                    showListView();
                }
                // -1 stands for a null list, so a response of 5 conversations with 2 kept logs
                // "size: 5, after filter: 2".
                Logg.i(TAG, "fetchConvList onResponse, size: %d, after filter: %d",
                        response == null ? -1 : response.size(), filteredDatas == null ? -1 : filteredDatas.size());
            }

            @Override
            public void onErrorImpl(IMException e) {
                // Clears the adapter so no earlier rows remain behind the empty view.
                mAdapter.setDatas(null);
                showNoDataView();
                Logg.i(TAG, "fetchConvList fail", e);
            }
        }));
    }

    /**
     * 过滤多余会话.
     */
    private List<ConvBean> filterConv(List<ConvBean> convBeanList) {
        // Null input yields null, which onResponseImpl treats the same as an empty list.
        if (convBeanList == null) {
            return null;
        }

        List<ConvBean> newList = new ArrayList<>();
        for (ConvBean convBean : convBeanList) {
            // Conversations without peer info are dropped whether or not a user-type filter is
            // set.
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo == null) {
                continue;
            }

            // With user types [3], a peer of type 3 is kept and a peer of type 4 is skipped; with
            // no list, both are kept.
            if (mUserTypeList != null && !mUserTypeList.contains(peerInfo.type)) {
                continue;
            }

            newList.add(convBean);
        }
        return newList;
    }

    /**
     * If no empty view could be built, the list is left visible as it is.
     */
    private void showNoDataView() {
        setupNoDataView();
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the empty view only once and reuses mNoDataView afterwards. The layout's placeholder
     * is replaced by the view from the page config dependency, and the view returned by replace()
     * is kept for toggling visibility. If the dependency returns null, mNoDataView stays null and
     * the next call tries again.
     */
    private void setupNoDataView() {
        if (mNoDataView != null) {
            return;
        }
        PlaceholderView placeholderView = (PlaceholderView) ViewHelper.findView(getView(), R.id.chatui_chat_recent_conv_list_empty_placeholder);
        ViewGroup container = (ViewGroup) placeholderView.getParent();
        View empty = ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(getContext(), container, false, 2);
        if (empty != null) {
            placeholderView.setReplacedView(empty);
            mNoDataView = placeholderView.replace();
        } else {
            Logg.e(TAG, "empty view not set");
        }
    }
}
