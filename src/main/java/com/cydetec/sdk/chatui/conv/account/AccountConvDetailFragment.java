/*
 * Shows an official account's avatar, name and description. The arguments come from newInstance
 * and must hold EXTRA_UCID; without it the fragment shows a toast and finishes its activity. Once
 * the view exists, the detail is fetched through IM. The listener is a LifecycleCallbackListener
 * that gets this fragment as its activity source, and the subscription is added to
 * mCompositeSubscription. A good response fills the views and is then passed to the
 * GetAccountDetailCallback if one is set; any failure only shows a toast.
 */
package com.cydetec.sdk.chatui.conv.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

/**
 * The official account's info: avatar, name and description, fetched by the ucid extra.
 */
public class AccountConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback {

    /**
     * Key for the account's ucid in the bundle passed to newInstance.
     */
    public static final String EXTRA_UCID = "com.cydetec.sdk.chatui.conv.account.ucid";

    /** Gets the account's detail once it has loaded. */
    public interface GetAccountDetailCallback {
        void onAccountDetailGot(AccountDetailInfo detail);
    }

    /**
     * Optional; it is read only when a good response arrives, so it may be set any time before
     * then.
     */
    private GetAccountDetailCallback mGetAccountDetailCallback;

    public static AccountConvDetailFragment newInstance(Bundle extras) {
        AccountConvDetailFragment fragment = new AccountConvDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public void setGetAccountDetailCallback(GetAccountDetailCallback callback) {
        mGetAccountDetailCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_account_conv_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments and a missing or empty ucid are treated the same way.
        String ucid = getArguments() == null ? null : getArguments().getString(EXTRA_UCID);
        if (TextUtils.isEmpty(ucid)) {
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
            return;
        }
        mCompositeSubscription.add(IM.getInstance().fetchAccountDetail(ucid,
                new LifecycleCallbackListener<BaseResponse<AccountDetailInfo>>(this) {
                    @Override
                    public void onResponseImpl(BaseResponse<AccountDetailInfo> response) {
                        // errno 0 means success; a non-zero errno, a null response or missing data
                        // gets the same toast as a failed request and leaves the views unchanged.
                        if (response == null || response.errno != 0 || response.data == null) {
                            ToastUtil.toast(getContext(), R.string.chatui_chat_detail_get_info_failed);
                            return;
                        }
                        AccountDetailInfo detail = response.data;
                        // Views are looked up in the root view captured from onViewCreated when
                        // the response arrives.
                        ConvUiHelper.loadAvatar(getContext(), detail.avatar, (ImageView) findView(view, R.id.chatui_account_avatar),
                                R.dimen.chatui_contacts_detaile_avatar_size, R.dimen.chatui_contacts_detaile_avatar_size, false);
                        ((TextView) findView(view, R.id.chatui_account_name)).setText(detail.name);
                        ((TextView) findView(view, R.id.chatui_account_desc)).setText(detail.desc);
                        // Called after the views are filled, so the receiver sees the screen
                        // already updated.
                        if (mGetAccountDetailCallback != null) {
                            mGetAccountDetailCallback.onAccountDetailGot(detail);
                        }
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        ToastUtil.toast(getContext(), R.string.chatui_chat_detail_get_info_failed);
                    }
                }));
    }
}
