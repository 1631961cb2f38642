/*
 * Routes a request to open a chat to the right chat screen, then finishes itself without a closing
 * animation. It reads the launch extras. Without a login it forwards them to
 * PostLoginChatActivity. With a conversation id it jumps straight there when the type is known,
 * and otherwise fetches the conversation detail first. With only a user id it creates the
 * conversation. Otherwise it can reopen the chat screen recorded last in CHAT_ACTIVITY_TASK.
 * Creating a conversation can stop for a second-confirmation step opened by scheme URL; the answer
 * comes back through the event bus and retries the creation. All async work is collected in
 * mCompositeSubscription and released in onDestroy.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ConvInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.chat.chatintent.MsgInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.postlogin.PostLoginChatActivity;
import com.cydetec.sdk.chatui.conv.event.SecondConfirmUiClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功能：IM聊天页面路由
 */

public class ChatActivity extends ChatUiBaseActivity {
    /**
     * Names of chat screens in order. Only the last entry is read here, to choose where
     * jumpToCurrentChatActivity goes; this class never adds to the list.
     */
    public static final List<String> CHAT_ACTIVITY_TASK = new ArrayList<>();
    public static long sCurrentConvId;

    private boolean mIsFromPostLogin;
    private Bundle mExtras;
    /**
     * Last creation result that passed the error and risk checks. Its risk_uuid is sent back when
     * the creation is retried after confirmation.
     */
    private ConvCreateBean mConvCreateBean;
    private ConvInfoExtras mConvInfoExtras;
    private MsgInfoExtras mMsgInfoExtras;
    /**
     * Business data passed through from the extras. Together with the confirm flag it sends
     * creation down the second-confirmation path, and it is put into the confirmation URL.
     */
    private String mTransparentBizData;
    /**
     * Placeholder content. It is shown, in place of the loading bar, only while the
     * second-confirmation dialog is open.
     */
    private View mFakeContentContainer;
    private TextView mTitleView;
    private View mLoadingProgressbar;
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();


    public static IUserInfo buildExtras() {
        return ChatFragment.buildIntentExtras();
    }

    public static IUserInfo buildExtras(String userId) {
        return ChatFragment.buildIntentExtras(userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_chat_router);
        mFakeContentContainer = findView(R.id.fakeContentContainer);
        mTitleView = (TextView) findView(R.id.base_title_center_title);
        mLoadingProgressbar = findView(R.id.loading_progress_bar);
        // Registered before the early returns below, so the unconditional unregister in onDestroy
        // always has a matching registration.
        ChatUiSdk.getEventBus().register(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Hook that runs before the extras are read, so an override can act on the intent first.
        handleIntent(intent);
        mExtras = intent.getExtras();
        if (mExtras == null) {
            finish();
            return;
        }
        if (!ChatUiSdk.isLogin()) {
            // The confirm flag is cleared in the forwarded extras, so the post-login screen
            // receives false.
            mExtras.putBoolean("com.cydetec.sdk.chatui.conv.is_need_confirm",false);
            jumpToPostLoginChatActivity();
            return;
        }
        mTransparentBizData = mExtras.getString("com.cydetec.sdk.chatui.conv.biz_transparent_data");
        mIsFromPostLogin = mExtras.getBoolean("com.cydetec.sdk.chatui.conv.is_from_post_login", false);
        mConvInfoExtras = ChatIntentExtrasAnalyser.analyseConvInfoExtras(mExtras);
        mMsgInfoExtras = ChatIntentExtrasAnalyser.analyseMsgInfoExtras(mExtras);

        long convId = mConvInfoExtras.convId;
        int convType = mConvInfoExtras.convType;
        String userId = mConvInfoExtras.userId;
        boolean isJumpToCurrentConv = mConvInfoExtras.isJumpToCurrentConv;
        // Exposure is reported before routing, so it is recorded even when routing later fails.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatDetailPageExposure(userId, convId, convType,
                JsonTools.toJson(mMsgInfoExtras.srcMap), null, 1);
        // Routing order: a positive conversation id comes before a user id, which comes before the
        // jump-to-current flag; with none of them the router closes. For example, convId 42 with
        // type 0 fetches the detail first, while convId 42 with type 3 goes straight to the
        // account chat.
        if (convId > 0) {
            if (convType > 0) {
                jumpToConv(convId, convType);
            } else {
                fetchConvDetail(convId);
            }
        } else if (!TextUtils.isEmpty(userId)) {
            createConv(userId, convType);
        } else if (isJumpToCurrentConv) {
            jumpToCurrentChatActivity();
        } else {
            finish();
        }
    }

    /**
     * Takes the answer from the second-confirmation dialog on the main thread. Confirming retries
     * the creation with the dialog flag false, which also lets the stored risk_uuid be sent;
     * declining closes the router.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecondConfirmUIEvent(SecondConfirmUiClickEvent event) {
        if (event.isConfim) {
            // isNeedConfirm was already cleared before the dialog opened, so this retry goes
            // through the normal jump path.
            createConv(mConvInfoExtras.userId, mConvInfoExtras.convType, false);
        } else {
            finish();
        }
    }




    @Override
    protected void onDestroy() {
        ChatUiSdk.getEventBus().unregister(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * overridePendingTransition(0, 0) after super.finish removes the closing animation, so the
     * router's exit is not visible.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void jumpToPostLoginChatActivity() {
        Intent intent = new Intent(this, PostLoginChatActivity.class);
        intent.putExtras(mExtras);
        startActivity(intent);
        finish();
    }


    private void jumpToCurrentChatActivity() {
        // With no recorded chat screen there is nowhere to return to, so the router only closes.
        if (CollectionUtils.isEmpty(CHAT_ACTIVITY_TASK)) {
            Logg.w(TAG, "jumpToCurrentChatActivity task list is null");
            finish();
        } else {
            // Only the most recent entry is used. An unknown name closes the router without a
            // jump.
            String lastTaskName = CHAT_ACTIVITY_TASK.get(CHAT_ACTIVITY_TASK.size() - 1);
            switch (lastTaskName) {
                case "CommonAndGroupConvChatActivity":
                    try {
                        // Jump errors are caught and logged so that finish still runs.
                        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonAndGroupConvChatActivity(this, mExtras);
                    } catch (Exception e) {
                        Logg.e(TAG, "jumpToCommonAndGroupConvChatActivity error", e);
                    }
                    finish();
                    break;
                case "AccountConvChatActivity":
                    try {
                        ChatUiSdk.getChatJumpActivityDependency().jumpToAccountConvChatActivity(this, mExtras);
                    } catch (Exception e) {
                        Logg.e(TAG, "jumpToAccountConvChatActivity error", e);
                    }
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    /**
     * Empty by default; onCreate calls it before reading the extras.
     */
    protected void handleIntent(Intent intent) {
        //do nothing
    }

    private void fetchConvDetail(long convId) {
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId,
                new CallBackListener<ConvBean>() {
                    @Override
                    public void onResponse(ConvBean detail) {
                        // A null detail counts as failure: a toast is shown, then the router
                        // closes.
                        if (detail == null) {
                            ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_fail_to_get_conv_detail);
                            finish();
                            return;
                        }
                        jumpToConv(detail.convId, detail.convType);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "fetchConvDetail error", e);
                        finish();
                    }
                }));
    }

    private void createConv(final String userId, int convType) {
        createConv(userId, convType, true);
    }

    /**
     * Creates a conversation with one member. isShowDialog true is the first attempt; false is the
     * retry after second confirmation, which reuses risk_uuid from the earlier result.
     */
    private void createConv(final String userId, int convType, boolean isShowDialog) {

        // 未指定会话类型时，按是否为公众号决定：3 为账号会话，1 为普通会话
        if (convType == 0) {
            // For example, an official-account userId with convType 0 gives type 3; any other user
            // gives type 1.
            if (OfficialAccountConfigManager.getInstance().isOfficialAccount(userId)) {
                convType = 3;
            } else {
                convType = 1;
            }
        }
        List<String> members = new ArrayList<>(1);
        members.add(userId);
        // A null source map is sent as null, not as JSON text.
        final String srcJson = mMsgInfoExtras.srcMap == null ? null : JsonTools.toJson(mMsgInfoExtras.srcMap);
        String riskUuid = null;
        // risk_uuid is sent only on a retry, and only when an earlier result was kept.
        if (!isShowDialog && mConvCreateBean != null) {
            riskUuid = mConvCreateBean.risk_uuid;
        }
        //获取hook验证结果
        int bizCheckRes = 1;
        // The check value sent to the server changes from 1 only when confirmation is required and
        // business data is present; if either is missing it stays 1.
        if (mMsgInfoExtras.isNeedConfirm && !TextUtils.isEmpty(mTransparentBizData)) {
            bizCheckRes = 2;
        }

        Logg.d(TAG, "bizCheckRes = " + bizCheckRes);
        mCompositeSubscription.add(IM.getInstance().createConv(members, convType, isShowDialog, bizCheckRes, srcJson, riskUuid, null, null, new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean convCreateBean) {
                // Checks in order: null result, nonzero errno, risk_status 1, pending confirmation
                // with no conversation, then the normal jump. Each failure shows a toast and
                // closes the router.
                if (convCreateBean == null) {
                    ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_conv_creation_failed);
                    finish();
                    return;
                }

                if (convCreateBean.errno != 0) {
                    // Shows the server's own error text.
                    ToastUtil.toast(ChatActivity.this, convCreateBean.error);
                    finish();
                    return;
                }

                // risk_status 1 ends the flow. The confirm flag is cleared both in the field and
                // in the forwarded extras.
                if (convCreateBean.risk_status == 1) {
                    mMsgInfoExtras.isNeedConfirm = false;
                    mExtras.putBoolean("com.cydetec.sdk.chatui.conv.is_need_confirm", false);
                    ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_conv_creation_failed);
                    finish();
                    return;
                }

                // Kept before the confirmation branch, so that a later retry can read its
                // risk_uuid.
                mConvCreateBean = convCreateBean;
                ConvBean detail = convCreateBean.data;
                // No conversation yet while confirmation is required: the flag is cleared so the
                // retry does not come back here, the title is taken from the extras or fetched,
                // the placeholder replaces the loading bar, and the confirmation dialog is opened
                // by a scheme URL that carries the business data. The answer arrives in
                // onSecondConfirmUIEvent.
                if (mMsgInfoExtras.isNeedConfirm && detail == null) {
                    mMsgInfoExtras.isNeedConfirm = false;
                    mExtras.putBoolean("com.cydetec.sdk.chatui.conv.is_need_confirm", false);
                    if (!TextUtils.isEmpty(mConvInfoExtras.userName)) {
                        mTitleView.setText(mConvInfoExtras.userName);
                    } else {
                        fetchUserInfo(userId);
                    }
                    mFakeContentContainer.setVisibility(View.VISIBLE);
                    mLoadingProgressbar.setVisibility(View.GONE);
                    // appendQueryParameter percent-encodes its values, so the raw business data
                    // can be passed as it is.
                    Uri.Builder builder = Uri.parse("lianjiaim://ljim/gotoSecondConfirmDialog").buildUpon();
                    builder.appendQueryParameter("data", mTransparentBizData);
                    builder.appendQueryParameter("imRouterType", "method");
                    String url = builder.toString();
                    Logg.i(TAG, "secondconfirm url = " + url);
                    ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(ChatActivity.this, url);
                    return;
                }

                // When business data is present, the confirm flag is cleared before the jump, so
                // the chat screen receives false.
                if(!TextUtils.isEmpty(mTransparentBizData)){
                    mMsgInfoExtras.isNeedConfirm = false;
                    mExtras.putBoolean("com.cydetec.sdk.chatui.conv.is_need_confirm", false);
                }
                if (detail != null) {
                    // jumpToConv calls finish, but that does not end this method, so the
                    // post-login statistic below still runs.
                    jumpToConv(detail.convId, detail.convType);

                } else {
                    ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_conv_creation_failed);
                    finish();
                    return;
                }

                // Reported only for launches that came through the post-login screen.
                if (mIsFromPostLogin) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onPostLoginGotoChat(detail.convId);
                }
            }

            @Override
            public void onError(IMException exception) {
                Logg.e(TAG, "fetchConvDetail error", exception);
                ToastUtil.toast(ChatActivity.this, R.string.chatui_chat_conv_creation_failed);
                finish();
            }
        }));
    }

    /**
     * Loads the user's info on the IM executor and sets the title on the main thread to the peer's
     * display name.
     */
    private void fetchUserInfo(final String ucid) {
        //根据ucid获取用户信息，获取后更新标题
        Set<String> ucids = new HashSet<>();
        ucids.add(ucid);
        mCompositeSubscription.add(Observable.just(ucids)
                .map(new Func1<Set<String>, List<ShortUserInfo>>() {
                    @Override
                    public List<ShortUserInfo> call(Set<String> strings) {
                        return IMManager.getInstance().getUserImpl().updateUsers(strings);
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShortUserInfo>>() {
                    @Override
                    public void call(List<ShortUserInfo> shortUserInfos) {
                        // The title changes only when the first result matches the requested ucid;
                        // an empty or different result leaves it as it is.
                        if (shortUserInfos != null && shortUserInfos.size() > 0 && TextUtils.equals(shortUserInfos.get(0).ucid, ucid)) {
                            mTitleView.setText(ConvUiHelper.getPeerDisplayName(shortUserInfos.get(0)));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.i(TAG, "fetchUserInfo error:", throwable);
                    }
                }));
    }

    /**
     * The id and type are written into the forwarded extras before the screen is chosen, so the
     * target chat activity reads them under the same keys.
     */
    private void jumpToConv(long convId, int convType) {
        mExtras.putLong("com.cydetec.sdk.chatui.conv.conv_id", convId);
        mExtras.putInt("com.cydetec.sdk.chatui.conv.conv_type", convType);
        // 1、2 为普通和群聊会话，3 为账号会话
        switch (convType) {
            case 1:
            case 2:
                try {
                    // Jump errors are caught so that the router still finishes.
                    ChatUiSdk.getChatJumpActivityDependency().jumpToCommonAndGroupConvChatActivity(this, mExtras);
                } catch (Exception e) {
                    Logg.e(TAG, "jumpToCommonAndGroupConvChatActivity error", e);
                }
                finish();
                break;
            case 3:
                try {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToAccountConvChatActivity(this, mExtras);
                } catch (Exception e) {
                    Logg.e(TAG, "jumpToAccountConvChatActivity error", e);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
