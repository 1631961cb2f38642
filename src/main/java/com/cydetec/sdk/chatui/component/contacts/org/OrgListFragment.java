/*
 * Loads the members of one organisation and lists them, and lets a row start a phone call through
 * a virtual number. onViewCreated sets up the RecyclerView and OrgListAdapter, reads the org code
 * that newInstance stored in the arguments, shows the loading view and starts queryUserOrg; the
 * response becomes list items, or the empty view is shown on error. The query and any phone-call
 * requests share mCompositeSubscription, which onDestroyView unsubscribes so late results stop
 * arriving. Each item gets an operations callback holding this fragment as its MakePhoneCallback,
 * so call taps come back to makePhoneCall.
 */
package com.cydetec.sdk.chatui.component.contacts.org;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.component.contacts.ui.MakePhoneCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.VirtualNumberRequestCallback;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.LoadingDialog;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

public class OrgListFragment extends ChatUiBaseFragment implements MakePhoneCallback {
    private static final String TAG = OrgListFragment.class.getSimpleName();
    /**
     * Tag handed to the adapter for its avatar loads.
     */
    private static final Object IMAGE_LOAD_TAG = OrgListFragment.TAG;
    private OrgListAdapter mAdapter;
    /**
     * Argument key for the org code; it has the same text as the activity's extra key, but the two
     * are separate constants.
     */
    private static final String EXTRA_ORG_CODE = "com.cydetec.sdk.chatui.component.contacts.org.orgcode";
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Created on first use and reused for later calls.
     */
    private LoadingDialog loadingDialog;

    public static OrgListFragment newInstance(String orgCode) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_ORG_CODE, orgCode);

        OrgListFragment fragment = new OrgListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_org_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_org_list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is attached before the argument checks, so the list exists even when the
        // host is then finished.
        mAdapter = new OrgListAdapter(IMAGE_LOAD_TAG);
        recyclerView.setAdapter(mAdapter);

        Bundle arguments = getArguments();
        if (arguments == null) {
            getActivity().finish();
            return;
        }
        String orgCode = arguments.getString(EXTRA_ORG_CODE);
        if (StringUtil.isBlanks(orgCode)) {
            getActivity().finish();
            return;
        }

        mAdapter.showLoadingView();

        mCompositeSubscription.add(IM.getInstance().queryUserOrg(orgCode, 0, null,
                new CallBackListener<BaseResponse<OrgResult>>() {
                    @Override
                    public void onResponse(BaseResponse<OrgResult> response) {
                        List items = null;
                        // Any failed check (null response, nonzero errno, missing data or user)
                        // leaves items null, and null is still passed to setItems.
                        if (response != null && response.errno == 0 && response.data != null && response.data.user != null) {
                            items = OrgListHelper.convertOrgList(response.data.user.list,
                                    new ContactsOperationCallbackImpl(getActivity(), null, OrgListFragment.this));
                        }
                        mAdapter.setItems(items);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "queryUserOrg error", e);
                        mAdapter.showEmptyView();
                    }
                }
        ));
    }

    @Override
    public void onDestroyView() {
        if (mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public Context getPluginContext() {
        return null;
    }

    @Override
    public void makePhoneCall(ShortUserInfo userInfo) {
        // The first callback shows the loading dialog and the second dismisses it; ContactsUtil
        // decides when each runs, and its request joins the same subscription set as the org
        // query.
        ContactsUtil.makePhoneCallByVirtualNumber(getActivity(), userInfo, mCompositeSubscription,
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
                });
    }

    private void showLoadingDialog() {
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void cancelLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so a cancel without a prior show
        // does nothing.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
