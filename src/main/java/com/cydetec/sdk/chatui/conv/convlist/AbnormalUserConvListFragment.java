/*
 * Shows the conversations of one fold group. It fetches the conversation list of type 1, keeps
 * only conversations whose peer ucid is in the group's ucid_list, and hands them to a
 * ConversationListAdapter as items stuck to the top. onViewCreated reads the group from the
 * arguments, builds the list, runs the first fetch and registers for conversation updates. Each
 * onConvUpdated repeats the full fetch and replaces the adapter data. onDestroyView undoes the
 * registration and releases the fetch subscriptions. newInstance creates the fragment with the
 * arguments that onViewCreated expects.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class AbnormalUserConvListFragment extends ChatUiBaseFragment implements ConvListener {

    public static final String PARAM_CONV_USER_FOLD_GROUP = "ConvUserFoldGroupInfo";

    /**
     * Collects the subscription of every fetch so that onDestroyView can release them together.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private RecyclerView mRecyclerView;
    private ConversationListAdapter mAdapter;
    private ConvUserFoldGroupInfo mConvUserFoldGroupInfo;

    /**
     * Builds the argument bundle carrying the fold group info.
     *
     * @param convUserFoldGroupInfo info
     * @return Bundle
     */
    public static Bundle buildIntentExtras(ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_CONV_USER_FOLD_GROUP, convUserFoldGroupInfo);
        return bundle;
    }

    /**
     * newInstance
     *
     * @param convUserFoldGroupInfo info
     * @return AbnormalUserConvListFragment
     */
    public static AbnormalUserConvListFragment newInstance(ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        AbnormalUserConvListFragment fragment = new AbnormalUserConvListFragment();
        fragment.setArguments(buildIntentExtras(convUserFoldGroupInfo));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a group, or with an empty ucid_list, setup stops here. No adapter is created,
        // nothing is fetched and no listener is registered, so the inflated list stays empty.
        mConvUserFoldGroupInfo = getArguments().getParcelable(PARAM_CONV_USER_FOLD_GROUP);
        if (mConvUserFoldGroupInfo == null || CollectionUtil.isEmpty(mConvUserFoldGroupInfo.ucid_list)) {
            return;
        }

        mRecyclerView = ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mRecyclerView.setAdapter(mAdapter);

        refreshAbnormalUserConvList();
        IM.getInstance().registerConvListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConversationListHelper.clearConvListItemClickState(mRecyclerView, mAdapter);
    }

    @Override
    public void onDestroyView() {
        IM.getInstance().unregisterConvListener(this);
        // Unregistering first stops onConvUpdated from starting new fetches; the subscriptions
        // collected so far are then released.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void refreshAbnormalUserConvList() {
        // Only conversation type 1 is requested; the group filter is applied afterwards in
        // onResponse.
        List<Integer> convTypeList = new ArrayList<>(1);
        convTypeList.add(1);
        mCompositeSubscription.add(IM.getInstance().fetchSpecificConvList(convTypeList, new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> response) {
                // A null or empty response clears the adapter's current list.
                if (CollectionUtil.isEmpty(response)) {
                    mAdapter.setDataList(new ArrayList<IConvListItem>());
                    return;
                }

                List<IConvListItem> datalist = new ArrayList<>();
                for (ConvBean convBean : response) {
                    // Conversations whose peer cannot be resolved are skipped, and so are peers
                    // outside the group. For example, with ucid_list holding only peer A, a
                    // response with peers A and B yields one item.
                    ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                    if (peerInfo == null || !mConvUserFoldGroupInfo.ucid_list.contains(peerInfo.ucid)) {
                        continue;
                    }
                    ConvListConversationListItem item = new ConvListConversationListItem(
                            convBean, ChatUiSdk.getChatConvListDependency(), new ConvListConversationListItem.IExternalStickTopCallback() {
                        @Override
                        public boolean isStickTop() {
                            return true;
                        }
                    });
                    datalist.add(item);
                }
                // The whole list is replaced on each fetch, so conversations that leave the group
                // or the response disappear on the next refresh.
                mAdapter.setDataList(datalist);
            }

            @Override
            public void onError(IMException e) {
                // On failure only a toast is raised, and the adapter keeps the list it showed
                // before.
                ToastUtil.toast(getContext(), R.string.chatui_conv_fail_to_get_converation_list);
            }
        }));
    }

    @Override
    public void onConvUpdated() {
        refreshAbnormalUserConvList();
    }

}
