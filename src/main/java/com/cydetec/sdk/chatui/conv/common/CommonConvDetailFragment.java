/*
 * Shows the settings page of a one-to-one conversation. It reads a conversation id from its
 * arguments, fetches the conversation from the IM SDK and fills in the peer's avatar, name and
 * subtitle. It then fetches the server config that drives the sticky-top, do-not-disturb and block
 * checkboxes, the create-group entry, the report entry and a dynamic menu list. A click flips a
 * checkbox before its request is sent, and a failed request flips it back. Config is fetched again
 * on each resume and after a remark change, and requests added to one composite subscription are
 * cancelled together in onDestroyView.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateMarkEvent;
import com.cydetec.sdk.chatui.conv.event.UserRemarkUpdateEvent;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.conv.net.api.ReportAndBlockApi;
import com.cydetec.sdk.chatui.conv.net.api.UserInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigMenuItem;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the click listener for the fixed rows and checkboxes, so onClick sorts the clicks by
 * view id. The click listeners are attached only once the conversation has loaded.
 */
public class CommonConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback,
        View.OnClickListener  {
    /**
     * Bundle keys read by processArguments. A missing or zero conversation id makes the host
     * activity finish straight away.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.common.convId";
    public static final String EXTRA_CONV_BASE_PROFILE_URL = "com.cydetec.sdk.chatui.conv.common.baseprofileurl";
    private View mCommonMember;
    private View mCreateGroupConv;
    private CheckBox mDoNotDisturbCheckBox;
    private CheckBox mStickTopCheckBox;
    private CheckBox mSetBlockedCheckBox;
    private ImageView mMyAvatarIv;
    private TextView mMyNameTv;
    private LinearLayout mConvConfigMenuContainer;
    private FlowLayout mTagsLocContainer;
    private TextView mMyExtraTv;
    private TextView mAccuseHintTv;
    private LinearLayout mAccuseLayout;
    /**
     * Holds the detail fetch, the config fetches, the two toggle requests and the remark request,
     * so onDestroyView can cancel them all with one unsubscribe.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Shown in initView before any data exists. It is dismissed by the first config response or
     * error, or in onDestroyView if neither arrives.
     */
    private ModalLoadingView mProgressBar;
    // region 参数相关数据
    private long mConvId;// 会话id
    /**
     * Passed through unchanged to the profile jump when the peer row is tapped.
     */
    private String mBaseProflileUrl;//传进来的个人资料页地址
    private MyInfoBean mMyInfoBean;// 我的信息
    private ConvBean mConvBean;// 会话信息
    // endregion

    private Subscription mStickTopSubscription;
    /**
     * Together with the sticky-top subscription above, this keeps the latest request for each
     * toggle. A new click cancels the earlier request first, so only the newest callback can flip
     * the box back.
     */
    private Subscription mDoNotDisturbSubscription;
    /**
     * Peer info taken from mConvBean in updateUserInfo. It stays null until the conversation
     * loads, which is why the click and menu paths check it before use.
     */
    private ShortUserInfo mCommonMemberInfo;
    /**
     * Replaced by every successful config response, even with null. It is opened when the user
     * confirms blocking.
     */
    private String mSetBlockedUrl;
    /**
     * Set only when the config carries a non-empty report scheme. The report row is made clickable
     * only in that case.
     */
    private String mAccuseUrl;

    /**
     * Stores only the conversation id from the bean. processArguments fetches the full
     * conversation again by that id.
     */
    public static CommonConvDetailFragment newInstance(ConvBean convBean,String baseProflileUrl) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_CONV_ID, convBean.convId);
        args.putString(EXTRA_CONV_BASE_PROFILE_URL, baseProflileUrl);
        return newInstance(args);
    }
    public static CommonConvDetailFragment newInstance(Bundle args) {
        CommonConvDetailFragment fragment = new CommonConvDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_common_conv_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        mMyInfoBean = ChatUiSdk.getMyInfo();
        processArguments();
        ChatUiSdk.getEventBus().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConcConfig();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the subscriptions are cancelled, so no bus event can reach views
        // that are being torn down.
        ChatUiSdk.getEventBus().unregister(this);
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatMsgClick(SearchChatMsgEvent event) {
        // Events for other conversations are ignored. Only a matching id opens the message search
        // for this conversation.
        if(event.convId == mConvId){
            SingleSearchActivity.startSeatchMsgRecordForConvActivity(getActivity(), mConvBean.convId, mConvBean.name,"",null);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemarkUpdate(UserRemarkUpdateEvent event) {
        // An empty remark leaves the current name as it is. This fragment also posts this event
        // itself after a successful remark change.
        if (!TextUtils.isEmpty(event.remark)) {
            mMyNameTv.setText(event.remark);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserMark(UpdateMarkEvent event) {
        // Opens the remark dialog for the ucid carried by the event.
        editUserMark(event.targetUcid);
    }
    private void initView(View view) {
        // The loading view goes up before the views are looked up and stays up until the config
        // request finishes.
        mProgressBar = new ModalLoadingView(getActivity());
        mProgressBar.show();
        mCommonMember = findView(view, R.id.chatui_common_member); //聊天对象
        mCreateGroupConv = findView(view, R.id.chatui_common_add); //创建群聊
        mDoNotDisturbCheckBox = (CheckBox) findView(view, R.id.chatui_chat_detail_btn_do_not_disturb);
        mStickTopCheckBox = (CheckBox) findView(view, R.id.chatui_chat_detail_btn_stick_top);
        mSetBlockedCheckBox = (CheckBox) findView(view, R.id.chatui_chat_detail_btn_set_blocked);
        mMyAvatarIv = (ImageView) findView(view, R.id.chatui_common_avatar_iv);
        mMyNameTv = (TextView) findView(view, R.id.chatui_common_user_name_tv);
        mConvConfigMenuContainer = (LinearLayout) findView(view, R.id.chatui_conv_config_menucontainer);
        mTagsLocContainer = (FlowLayout) findView(view, R.id.chatui_tags_loc_container);
        mMyExtraTv = (TextView) findView(view, R.id.chatui_common_user_phone_tv);
        mAccuseHintTv = (TextView) findView(view, R.id.tv_accust_hint);
        mAccuseLayout = (LinearLayout) findView(view, R.id.ll_accuse_container);
    }

    private void processArguments() {
        Bundle args = getArguments();
        // With no arguments the id falls back to 0, which the check below treats like a bad id.
        // For example, an empty bundle gives 0, which shows a toast and finishes the activity.
        mConvId = args != null ? args.getLong(EXTRA_CONV_ID) : 0;
        mBaseProflileUrl = args != null ? args.getString(EXTRA_CONV_BASE_PROFILE_URL) : null;
        if (mConvId == 0 || mMyInfoBean == null) {
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
            return;
        }
        // 通过会话id获取会话详情
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId,
                new CallBackListener<ConvBean>() {
                    @Override
                    public void onResponse(ConvBean convBean) {
                        if (convBean != null) {
                            mConvBean = convBean;
                            refreshUiWithData();
                        } else {
                            String tip = getString(R.string.chatui_chat_wrong_argument);
                            ToastUtil.toast(getContext(), tip);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        String tip = getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(getContext(), tip);
                        Logg.w(TAG, tip, e);
                        getActivity().finish();
                    }
                }));

    }

    private void refreshUiWithData() {
        // Runs only after the detail fetch succeeds. The guard covers a missing bean or missing
        // own info.
        if (mConvBean == null || mMyInfoBean == null) {
            return;
        }
        updateUserInfo();
        // 置顶
        boolean bv = mConvBean.stickyTopStatus == 1;
        if (bv != mStickTopCheckBox.isChecked()) {
            mStickTopCheckBox.toggle();
        }
        // 免打扰
        bv = mConvBean.disturbStatus == 1;
        if (bv != mDoNotDisturbCheckBox.isChecked()) {
            mDoNotDisturbCheckBox.toggle();
        }
        // Listeners are attached only here, so taps on these rows before the conversation loads do
        // nothing.
        mCommonMember.setOnClickListener(this);
        mCreateGroupConv.setOnClickListener(this);
        mDoNotDisturbCheckBox.setOnClickListener(this);
        mStickTopCheckBox.setOnClickListener(this);
        mSetBlockedCheckBox.setOnClickListener(this);
        // This is the first config fetch. Its server values override the checkbox states set above
        // from the bean.
        refreshConcConfig();
    }

    private void updateUserInfo() {
        // The peer is picked from the conversation using the current user's id. When it is null,
        // none of the header views change.
        mCommonMemberInfo = ConvUiHelper.getPeerInfo(mMyInfoBean.userId, mConvBean);
        if (mCommonMemberInfo != null) {
            ConvUiHelper.loadAvatar(getContext(), mCommonMemberInfo.avatar, mMyAvatarIv,
                    R.dimen.chatui_contacts_detaile_avatar_size, R.dimen.chatui_contacts_detaile_avatar_size, false);
            // The title prefers the remark and falls back to the name. Each of the two lines is
            // hidden when its text ends up empty.
            String displayName = TextUtils.isEmpty(mCommonMemberInfo.remark) ?
                    mCommonMemberInfo.name : mCommonMemberInfo.remark;
            String phone = null;
            // For type 2 the subtitle shows the real name only when a remark has taken the title.
            // For example, remark "Boss" with name "Li" gives the title "Boss" and the subtitle
            // "Li", while no remark gives title "Li" and no subtitle.
            if (mCommonMemberInfo.type == 2) {
                phone = TextUtils.isEmpty(mCommonMemberInfo.remark) ? null : mCommonMemberInfo.name;
            } else {
                phone = mCommonMemberInfo.org;
                if (!TextUtils.isEmpty(mCommonMemberInfo.position)) {
                    // The org and the position are joined with a separator character. Org "Sales"
                    // with position "Lead" gives "Sales", the separator, then "Lead". A null org
                    // gives "Lead" alone, and an empty position leaves the org alone.
                    phone = phone != null ? phone + "\u30fb" + mCommonMemberInfo.position : mCommonMemberInfo.position;
                }
            }
            if (!TextUtils.isEmpty(displayName)) {
                mMyNameTv.setVisibility(View.VISIBLE);
                mMyNameTv.setText(displayName);
            } else {
                mMyNameTv.setVisibility(View.GONE);
            }
            // 用户组织名和职位名 等
            if (!TextUtils.isEmpty(phone)) {
                mMyExtraTv.setVisibility(View.VISIBLE);
                mMyExtraTv.setText(phone);
            } else {
                mMyExtraTv.setVisibility(View.GONE);
            }
            // Tags are drawn only when a label object is present. Its common list is passed to the
            // helper that fills the flow layout.
            if (mCommonMemberInfo.label != null) {
                ConvUiHelper.showLabelLoc(getContext(), mCommonMemberInfo.label.common, mTagsLocContainer);
            }
        }
    }

    // 获取更新单聊会话相关的设置
    private void refreshConcConfig() {
        // Returns until the conversation has loaded, so calls from onResume or updateRemarkInfo
        // before then have no effect.
        if (mConvBean == null || mMyInfoBean == null) {
            return;
        }
        // Each call adds a new subscription. Responses arrive in whatever order the server
        // answers, and the last one to arrive sets the final UI state.
        mCompositeSubscription.add(IM.getInstance().fetchConvConfigInfo(mConvBean.convId, new CallBackListener<BaseResponse<ConvConfigInfo>>() {
            @Override
            public void onResponse(BaseResponse<ConvConfigInfo> baseResponse) {
                // Dismissed on every outcome, both response and error.
                mProgressBar.dismiss();
                if (baseResponse != null && baseResponse.data != null) {
                    String avatar;
                    avatar = baseResponse.data.user_info == null ? null : baseResponse.data.user_info.avatar;
                    // The avatar is reloaded only when the server's avatar is non-empty and
                    // differs from the cached peer avatar. The new value is also pushed to the SDK
                    // store so other screens pick it up.
                    if (!TextUtils.isEmpty(avatar) && (mCommonMemberInfo == null || !TextUtils.equals(mCommonMemberInfo.avatar, avatar))) {
                        ConvUiHelper.loadAvatar(getContext(), avatar, mMyAvatarIv,
                                R.dimen.chatui_contacts_detaile_avatar_size, R.dimen.chatui_contacts_detaile_avatar_size, false);
                        updateUserAvatar(baseResponse.data.user_info.ucid, avatar);
                    }
                    // Server state wins over the bean status applied earlier. toggle runs only on
                    // a difference and does not fire onClick, so syncing never sends a request.
                    if (baseResponse.data.is_stickytop != mStickTopCheckBox.isChecked()) {
                        mStickTopCheckBox.toggle();
                    }
                    // The create-group row follows the server switch on every refresh, so it can
                    // be hidden again.
                    mCreateGroupConv.setVisibility(baseResponse.data.add_member_switch ?
                            View.VISIBLE : View.GONE); // 是否展示创建群聊配置
                    if (baseResponse.data.is_nodisturb != mDoNotDisturbCheckBox.isChecked()) {// 我方是否不接受
                        mDoNotDisturbCheckBox.toggle();
                    }
                    if (baseResponse.data.is_blocked != mSetBlockedCheckBox.isChecked()) {// 是否屏蔽对方
                        mSetBlockedCheckBox.toggle();
                    }
                    mSetBlockedUrl = baseResponse.data.set_block_url;
                    // buildMenu clears the container first, so each refresh replaces the menu rows
                    // instead of adding to them.
                    buildMenu(baseResponse.data);
                    // The report row is shown only when a non-empty scheme is present. Nothing
                    // here hides it again on a later refresh, and the hint text is replaced only
                    // when the new text is non-empty.
                    if(baseResponse.data.accuse_item != null
                            && !TextUtils.isEmpty(baseResponse.data.accuse_item.jump_scheme)){
                        mAccuseUrl = baseResponse.data.accuse_item.jump_scheme;
                        mAccuseLayout.setVisibility(View.VISIBLE);
                        mAccuseLayout.setOnClickListener(CommonConvDetailFragment.this);
                        if (!TextUtils.isEmpty(baseResponse.data.accuse_item.accuse_text)) {
                            mAccuseHintTv.setText(baseResponse.data.accuse_item.accuse_text);
                            mAccuseHintTv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A null response or null data only shows a toast. The checkboxes and rows
                    // keep whatever state they had before.
                    ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
                }
            }

            @Override
            public void onError(IMException e) {
                mProgressBar.dismiss();
                Logg.e(TAG, "fetchConvConfigInfo.onError, convId: %d,error: %s", mConvBean.convId, e.getMessage());
                ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
            }
        }));
    }

    private void updateUserAvatar(String ucid, String avatar) {
        // Writes the avatar into the SDK's user data. The result is only logged, because the image
        // view already shows the new avatar.
        IM.getInstance().updateUserAvatar(ucid, avatar, new CallBackListener<Boolean>() {
            @Override
            public void onResponse(Boolean isSuccess) {
                if (isSuccess != null && isSuccess) {
                    Logg.d(TAG, "update userAvatar success: ");
                } else {
                    Logg.d(TAG, "update userAvatar failed" + JsonUtil.toJson(isSuccess));
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.d(TAG, "update userAvatar exception" + e);
            }
        });
    }

    private void toggleStickTopSetting(View view) {
        if (mConvBean == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) view;
        // The click has already flipped the box when this runs, so isChecked is the requested
        // state. For example, ticking an unticked box sends 1 to set sticky-top, and unticking
        // sends 2 to clear it.
        int opType = checkBox.isChecked() ? 1 : 2;
        Logg.i(TAG, "setStickyTop, opType: %d", opType);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvDetailPageSetItemClick(mConvBean,
                getString(R.string.chatui_chat_group_detail_stick_top), opType);
        // The box is disabled until a callback arrives, which keeps the user from sending a second
        // change mid-request.
        checkBox.setEnabled(false);
        if (mStickTopSubscription != null) {
            mStickTopSubscription.unsubscribe();
        }
        // This copy is used only in the callbacks' log lines.
        final int capturedOpType = opType;
        mStickTopSubscription = IM.getInstance().setConvStickyTop(mConvBean.convId, opType, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo result) {
                if (result != null && result.errno == 0) {
                    Logg.i(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s", mConvBean.convId, capturedOpType,
                            JsonUtil.toJson(result));
                } else {
                    // A null result or a non-zero errno flips the box back to its state before the
                    // click, with no toast. Only onError shows a toast. For example, ticking the
                    // box and getting errno 1 leaves it unticked again.
                    checkBox.toggle();
                    Logg.e(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s", mConvBean.convId, capturedOpType,
                            JsonUtil.toJson(result));
                }
                checkBox.setEnabled(true);
            }

            @Override
            public void onError(IMException e) {
                checkBox.toggle();// 恢复为原状态
                checkBox.setEnabled(true);
                ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_stick_top_failed);
                Logg.e(TAG, "setStickyTop.onError, convId: %d, opType: %d, error: %s", mConvBean.convId, capturedOpType,
                        e.getMessage());
            }
        });
        // Added to the composite subscription as well, so onDestroyView cancels it along with the
        // rest.
        mCompositeSubscription.add(mStickTopSubscription);
    }

    /**
     * 修改免打扰, 直接请求
     */
    private void toggleDoNotDisturbSetting(View view) {
        if (mConvBean == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) view;
        // Follows the same flow as sticky-top. A checked box sends 1 to turn do-not-disturb on, an
        // unchecked box sends 2 to turn it off, and a failure flips the box back.
        final int opType = checkBox.isChecked() ? 1 : 2;
        Logg.i(TAG, "setDoNotDisturb, opType: %d", opType);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvDetailPageSetItemClick(mConvBean,
                getString(R.string.chatui_chat_group_detail_do_not_disturb), opType);
        checkBox.setEnabled(false);
        // Any earlier request still held is cancelled, so a late callback from it cannot flip the
        // box after a newer click.
        if (mDoNotDisturbSubscription != null) {
            mDoNotDisturbSubscription.unsubscribe();
        }
        final int capturedOpType = opType;
        mDoNotDisturbSubscription = IM.getInstance().setDisturb(mConvBean.convId, opType, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo result) {
                if (result != null && result.errno == 0) {
                    Logg.i(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s", mConvBean.convId, capturedOpType,
                            JsonUtil.toJson(result));
                } else {
                    checkBox.toggle();
                    Logg.e(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s", mConvBean.convId, capturedOpType,
                            JsonUtil.toJson(result));
                }
                checkBox.setEnabled(true);
            }

            @Override
            public void onError(IMException e) {
                checkBox.toggle();// 恢复为原状态
                checkBox.setEnabled(true);
                ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_do_not_disturb_failed);
                Logg.e(TAG, "setDoNotDisturb.onError, convId: %d, opType: %d, error: %s", mConvBean.convId, capturedOpType,
                        e.getMessage());
            }
        });
        mCompositeSubscription.add(mDoNotDisturbSubscription);
    }
    private void toggleSetBlockedSetting(View view) {
        if (mConvBean == null) {
            return;
        }
        // This lookup takes only the conversation, unlike updateUserInfo. Without a peer the
        // method returns and no dialog is shown.
        final ShortUserInfo peer = ConvUiHelper.getPeerInfo(mConvBean);
        if (peer == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) view;
        // The checkbox is already flipped, so 1 means the user asked to block and 2 means unblock.
        // The box's new state stays visible while the dialog is open.
        final int opType = checkBox.isChecked() ? 1 : 2;
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvDetailPageSetItemClick(mConvBean,
                getString(R.string.chatui_chat_shield_msg), opType);
        MyAlertDialog alertDialog = new MyAlertDialog(getActivity());
        if (opType == 1) {
            alertDialog.setMessage(R.string.chatui_chat_shield_shield);
        } else {
            alertDialog.setMessage(R.string.chatui_chat_shield_release_shield);
        }
        final int capturedOpType = opType;
        // Blocking confirms with an upload-evidence button, and unblocking confirms with a plain
        // OK.
        int dlgOkResId = opType == 1 ? R.string.chatui_chat_shield_upload_evidence : R.string.chatui_group_detail_ok_btn;
        alertDialog.setPositiveButton(dlgOkResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blocking sends no request from here. It only opens the scheme from the config,
                // and the box is set to the server's block state again by the config fetch on the
                // next resume.
                if (capturedOpType == 1) {// 上传凭证逻辑 需要跳H5
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onConvDetailPageBlockDialogClick(mConvBean,
                            getString(R.string.chatui_chat_shield_upload_evidence));
                    SchemeUtil.handUrlSchemeClick(getActivity(), getActivity(), mConvId, mSetBlockedUrl);
                } else {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onConvDetailPageBlockDialogClick(mConvBean,
                            getString(R.string.chatui_group_detail_ok_btn));
                    // Unblocking is requested straight away, with the same rule as the toggles: a
                    // failure flips the box back.
                    setBlockedRequest(peer, checkBox, capturedOpType);
                }
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, null);
        // Cancelling the dialog puts the box back to its state before the click. The statistics
        // call records the cancel.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onConvDetailPageBlockDialogClick(mConvBean,
                        getString(R.string.chatui_group_detail_cancel_btn));

                checkBox.toggle();// 恢复为原状态
            }
        });
        alertDialog.show();
    }

    private void setBlockedRequest(final ShortUserInfo peer, final CheckBox checkBox, final int capturedOpType) {
        // Disabled until the request completes. The network call runs on the IM scheduler, and the
        // result is delivered on the main thread so the box can be changed.
        checkBox.setEnabled(false);
        IMNetManager.getInstance().createApi(ReportAndBlockApi.class)
                .blockUser(peer.ucid, capturedOpType)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionItem>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionItem> result) {
                        // Success means a non-null result with errno 0. Any other result, and any
                        // error, flips the box back and enables it again.
                        if (result != null && result.errno == 0) {
                            Logg.i(TAG, "setBlockedRequest.onResponse: userId: %s, opType: %d, result: %s", peer.ucid, capturedOpType,
                                    JsonUtil.toJson(result));
                        } else {
                            checkBox.toggle();
                            Logg.e(TAG, "setBlockedRequest.onResponse: userId: %s, opType: %d, result: %s", peer.ucid, capturedOpType,
                                    JsonUtil.toJson(result));
                        }
                        checkBox.setEnabled(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        checkBox.toggle();// 恢复为原状态
                        checkBox.setEnabled(true);
                        Logg.e(TAG, "setBlockedRequest.onError, userId: %s, opType: %d, error: %s", peer.ucid, capturedOpType,
                                e.getMessage());
                    }
                });
    }


    /**
     * 动态构建 侧边栏配置展示
     */
    private void buildMenu(ConvConfigInfo convConfigInfo) {
        // 构建详情界面的入口菜单
        mConvConfigMenuContainer.removeAllViews();
        // The container is already empty at this point. A null config, a null list or an empty
        // list leaves no menu rows.
        if (convConfigInfo == null || convConfigInfo.menulist == null
                || convConfigInfo.menulist.size() <= 0) {
            return;
        }
        // One row is built per item, in server order. The title is always set, and the summary
        // view is filled and shown only when its text is non-empty.
        for (ConvConfigMenuItem menu : convConfigInfo.menulist) {
            View menuItem = getLayoutInflater().inflate(R.layout.chatui_fragment_common_conv_menu, null);
            // Each row gets its own listener that keeps its menu item, so a tap opens that item's
            // scheme.
            menuItem.setOnClickListener(new MenuClickListner(menu));
            TextView mMenuName = (TextView) menuItem.findViewById(R.id.chatui_look_customer_menu);
            mMenuName.setText(menu.title);
            if (!TextUtils.isEmpty(menu.summary)) {
                TextView summaryTv = (TextView) menuItem.findViewById(R.id.chatui_look_customer_menu_desc);
                summaryTv.setText(menu.summary);
                summaryTv.setVisibility(View.VISIBLE);
            }
            mConvConfigMenuContainer.addView(menuItem);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The peer row does nothing until the peer info has loaded. After that it records the tap
        // and opens the profile using the peer's ucid, type and the profile URL passed in.
        if (id == R.id.chatui_common_member) {
            if (mCommonMemberInfo != null) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onUserDetailClick(mCommonMemberInfo.ucid);
                ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(getActivity(), mCommonMemberInfo.ucid,
                        mCommonMemberInfo.type, mBaseProflileUrl);
            }

        } else if (id == R.id.chatui_chat_detail_btn_do_not_disturb) {
            toggleDoNotDisturbSetting(v);

        } else if (id == R.id.chatui_chat_detail_btn_stick_top) {
            toggleStickTopSetting(v);

        } else if (id == R.id.chatui_chat_detail_btn_set_blocked) {
            toggleSetBlockedSetting(v);

        } else if (id == R.id.chatui_common_add) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatAddAndDeleteMemberClick(mConvBean,
                    getString(R.string.chatui_add_useful_expressions_footer));
            // The new group starts with the peer preselected. The list stays empty when the peer
            // info has not loaded.
            ArrayList<ShortUserInfo> selectedUsers = new ArrayList<>(1);
            if (mCommonMemberInfo != null) {
                selectedUsers.add(mCommonMemberInfo);
            }
            Intent intent = new Intent(getContext(), CreateGroupConvActivity.class);
            intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(selectedUsers));
            startActivity(intent);
        } else if (id == R.id.ll_accuse_container) {
            // This row is clickable only after a config carried a report scheme, so mAccuseUrl is
            // set by then.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAccuseEntranceBtnClicked(mConvId);
            SchemeUtil.handUrlSchemeClick(getActivity(), getActivity(), mAccuseUrl);
        }
    }

    /**
     * The name line shows the remark, or the name once the remark is cleared; then the config is
     * refetched so the rest of the page matches the server again.
     */
    private void updateRemarkInfo() {
        // Called only from the remark success path, which has just written the peer's remark.
        mMyNameTv.setText(TextUtils.isEmpty(mCommonMemberInfo.remark) ? mCommonMemberInfo.name : mCommonMemberInfo.remark);
        refreshConcConfig();
    }

    private void editUserMark(final String ucid) {
        final View view = View.inflate(getActivity(), R.layout.chatui_view_remark, null);
        final EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
        // The editor is filled with the current remark and the cursor placed at its end. A missing
        // remark gives an empty field.
        et_remark.setText(TextUtils.isEmpty(mCommonMemberInfo.remark) ? "" : mCommonMemberInfo.remark);
        et_remark.setSelection(et_remark.getText().length());
        String title = getString(!TextUtils.isEmpty(mCommonMemberInfo.remark)
                ? R.string.chatui_user_edit_remark_title : R.string.chatui_user_set_remark_title);
        // The mode is fixed when the dialog opens. An empty remark means adding and any other
        // means editing, which picks the title here and the success toast later.
        final boolean isAddMode = TextUtils.isEmpty(mCommonMemberInfo.remark);
        final MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setSubTitle(title)
                .setView(view)
                .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onUserDetailMarkDialogClicked(getString(R.string.chatui_cancel), ucid);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.chatui_finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onUserDetailMarkDialogClicked(getString(R.string.chatui_finish), ucid);
                        // The entered text goes to setUserMark along with the ucid from the event
                        // that opened the dialog.
                        setUserMark(ucid, et_remark.getText().toString(), isAddMode);
                    }
                })
                .show();
        // The window asks for the keyboard to be visible, and the toggle below pops it up so
        // typing can start at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends op 2 when the trimmed remark is empty and op 1 otherwise. A null result or a non-zero
     * errno is dropped with no toast. On success, the local peer info, the SDK cache and other
     * pages all receive the trimmed remark.
     */
    private void setUserMark(final String ucid, String remark, final boolean isAddMode) {
        // An empty ucid or a null remark is ignored, and nothing is sent.
        if (TextUtils.isEmpty(ucid) || remark == null) {
            return;
        }
        final String remarkTrim = StringUtil.trim(remark);
        mCompositeSubscription.add(IMNetManager.getInstance()
                .createApi(UserInfoApi.class)
                .setUserMark(ucid, TextUtils.isEmpty(remarkTrim) ? 2 : 1, remarkTrim)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo result) {
                        if (result == null) {
                            return;
                        } else if (result.errno != 0) {
                            return;
                        }
                        // The peer's remark must be written before updateRemarkInfo, because that
                        // method reads it back to set the name line.
                        mCommonMemberInfo.remark = remarkTrim;
                        updateRemarkInfo();
                        String tip = isAddMode ? getString(R.string.chatui_user_profile_set_mark_success_hint)
                                : getString(R.string.chatui_user_profile_modify_mark_success_hint);
                        ToastUtil.toast(getActivity(), tip);
                        ChatUiSdk.updateUserRemark(ucid, remarkTrim);
                        // This fragment receives its own event too. A non-empty remark sets the
                        // same name again, while a cleared remark is ignored there, which leaves
                        // the name that updateRemarkInfo set.
                        ChatUiSdk.getEventBus().post(new UserRemarkUpdateEvent(remarkTrim));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "set user remark error: " + throwable);
                    }
                }));
    }
    /**
     * Holds one menu item from the config. A tap always opens the item's scheme with the
     * conversation id, and it reports statistics only when the item has an event id.
     */
    class MenuClickListner implements View.OnClickListener{
        private ConvConfigMenuItem menuItem;
        MenuClickListner(ConvConfigMenuItem menuItem){
            this.menuItem = menuItem;
        }
        @Override
        public void onClick(View v) {
            SchemeUtil.handUrlSchemeClick(getActivity(), getActivity(), mConvId, menuItem.jump_scheme);
            if (!TextUtils.isEmpty(menuItem.eventid)) {
                Map<String, String> ext = new HashMap<>();
                if (mMyInfoBean != null) {
                    ext.put("click_ucid", mMyInfoBean.userId);
                }
                // Query values are copied into the statistics map only when present and non-empty.
                // For example, "...?convId=12&customerUcid=u9" adds conv_id=12 and target_ucid=u9
                // next to click_ucid.
                Uri uri = Uri.parse(menuItem.jump_scheme);
                if (!TextUtils.isEmpty(uri.getQueryParameter("convId"))) {
                    ext.put("conv_id", uri.getQueryParameter("convId"));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("customerUcid"))) {
                    ext.put("target_ucid", uri.getQueryParameter("customerUcid"));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("ucid_C"))) {
                    ext.put("ucid_C", uri.getQueryParameter("ucid_C"));
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPersonPageMenuClick(menuItem.eventid, ext, mConvBean);
            }
        }
    }
}
