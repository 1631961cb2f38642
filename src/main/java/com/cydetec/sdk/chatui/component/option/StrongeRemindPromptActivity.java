/*
 * Shows a full-screen, translucent strong-reminder prompt for an incoming IM push, with buttons to
 * reply, quick-reply with a common phrase, or close. Callers launch it through startActivity,
 * which packs the title, description, avatar, push JSON and rpcid into extras. onCreate and
 * onNewIntent both run checkExtraExist, which either finishes the page (suppressed contexts or an
 * unparsable push) or fills the conversation fields that the view code and statistics calls read.
 * onResume starts ring and vibration when allowed, and onDestroy, onNewIntent and a screen-off
 * event stop them. Quick reply fetches phrases with a 3-second fallback to a default list, and
 * picking one opens the chat with that text.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.NewPushBean;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatuiStatisticalUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 强提醒提示框
 */
public class StrongeRemindPromptActivity extends ChatUiBaseActivity implements View.OnClickListener {
    /**
     * Uses the runtime class name, so a subclass logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName() + "TAG";

    /**
     * Keys shared by startActivity and checkExtraExist; renaming one side alone makes the page
     * read null for that value.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESC = "desc";
    private static final String EXTRA_RPCID = "rpcid";
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_PUSH_INFO = "pushInfo";

    /**
     * Static, so it reflects the most recent instance: set true only after onCreate has passed the
     * checks and filled the views, and cleared in onDestroy.
     */
    public static boolean sIsShowing;

    /**
     * Shared by all instances; each instance removes its own mRunnable in onDestroy so a pending
     * timeout cannot open a dialog on a destroyed page.
     */
    private static Handler mHandler = new Handler();

    private TextView mUserNameTv;
    private ImageView mAvatarIv;
    private TextView mContentTv;
    private Button mReplayBtn;
    private Button mFasterReplayBtn;
    private ImageView mCloseIv;

    private long mConvId;
    private long mMsgId;
    private String mFromUcid;
    private String mRpcid;
    private String mDisplayName; // 展示用户名称
    private String mDesc; // 事件描述
    private String mAvatar; // 头像地址
    private IMPushInfo imPushInfo;
    private BottomDialog<String> mDialog;

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Default only; checkExtraExist overwrites it from StrongReminderUtil.isPlayMusic on every
     * successful check.
     */
    private boolean mIsPlayMusic = true; // 是否播放震动和铃声

    /**
     * Timeout fallback posted 3000 ms after a quick-reply tap; if neither request callback has
     * removed it by then, the dialog opens with StrongReminderUtil's default phrases.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // 切换默认数据
            Logg.e(TAG, "request common language timeout...");
            showCommonLanguageDialog(StrongReminderUtil.buildDefaultData(StrongeRemindPromptActivity.this));
        }
    };

    /**
     * All values travel as strings in extras; the push info must be JSON that JsonUtil can turn
     * into IMPushInfo, or the page closes itself on arrival.
     */
    public static void startActivity(Context context, String title, String desc, String avatar, String pushInfo, String rpcid) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_DESC, desc);
        extras.putString(EXTRA_AVATAR, avatar);
        extras.putString(EXTRA_PUSH_INFO, pushInfo);
        extras.putString(EXTRA_RPCID, rpcid);

        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, StrongeRemindPromptActivity.class, extras);
    }

    /**
     * Returns false when the caller should finish. Suppression is checked first, so a suppressed
     * reminder is reported as failed even if its push data is fine; otherwise the fields are
     * replaced, which lets onNewIntent swap in a new reminder.
     */
    private boolean checkExtraExist(Bundle extras) {
        // 以下情况取消强提醒提示：VR屏幕提示、直播、语音通话页面已启动且通话状态为空闲
        boolean cancelAutomatically = ChatUiSdk.gIsVrScreenPrompt || ChatUiSdk.sIsLive
                || (VoiceCallActivity.isStarted && ChatUiSdk.getChatRtcDependency().isIdleState());
        if (cancelAutomatically) {
            Logg.i(TAG, "goToStrongReminderActivity cancel：gIsVrScreenPrompt = " + ChatUiSdk.gIsVrScreenPrompt
                    + "; sIsLive = " + ChatUiSdk.sIsLive + "; VoiceCallActivity.isStarted  = " + VoiceCallActivity.isStarted
                    + "; isIdleState = " + ChatUiSdk.getChatRtcDependency().isIdleState());
            // Failure reason: 1 while live, otherwise 2 if the voice call page is started, else 0.
            // Example: VR prompt on, not live, call page not started gives 0; call page started
            // and idle with live off gives 2.
            int reason = 1;
            if (!ChatUiSdk.sIsLive) {
                reason = VoiceCallActivity.isStarted ? 2 : 0;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onFailedStrongRemindEvent(null,
                    -1, -1, extras.getString(EXTRA_RPCID), reason, extras.getString(EXTRA_PUSH_INFO));
            return false;
        }
        if (extras == null) {
            return false;
        }
        mDisplayName = extras.getString(EXTRA_TITLE);
        mDesc = extras.getString(EXTRA_DESC);
        mAvatar = extras.getString(EXTRA_AVATAR);
        mRpcid = extras.getString(EXTRA_RPCID);

        // A missing or unparsable push string yields null and is reported with reason 4, distinct
        // from the suppression reasons.
        imPushInfo = JsonUtil.fromJson(extras.getString(EXTRA_PUSH_INFO), IMPushInfo.class);
        if (imPushInfo == null) {
            Logg.w(TAG, "imPushInfo is null");
            ChatUiSdk.getChatStatisticalAnalysisDependency().onFailedStrongRemindEvent(null, -1, -1, mRpcid, 4, extras.getString(EXTRA_PUSH_INFO));
            return false;
        }
        mConvId = imPushInfo.conv_id;
        mMsgId = imPushInfo.msg_id;
        mFromUcid = imPushInfo.from_ucid;

        mIsPlayMusic = StrongReminderUtil.isPlayMusic();
        return true;
    }

    @Override
    protected int initThemeResId() {
        // The same translucent theme is also applied directly in onCreate before super.onCreate.
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 半透明，透明
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Zero disables the window enter/exit animation so the prompt appears at once.
        getWindow().setWindowAnimations(0); // 去除动画
        // Window background and animation are configured before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_stronge_remind_prompt);
        // Registered before the checks; an early finish still reaches onDestroy, which
        // unregisters.
        ChatUiSdk.getEventBus().register(this);

        Bundle extras = getIntent().getExtras();
        Logg.i(TAG, "onCreate...");
        if (!checkExtraExist(extras)) {
            finish();
            return;
        }
        Logg.i(TAG, "onCreate: convId = " + mConvId + ";msgId = " + mMsgId + ";displayName = " + mDisplayName + ";desc = " + mDesc + ";isPlayMusic = " + mIsPlayMusic);
        // Exposure statistics are sent only after the checks pass, so suppressed or broken pushes
        // are counted only as failures.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindExposure();

        ChatUiSdk.getChatStatisticalAnalysisDependency().onExposureStrongRemindEvent(mFromUcid, mConvId, mMsgId, mRpcid, 1);

        NewPushBean newPushBean = new NewPushBean();
        newPushBean.rpcid = mRpcid;
        // The rebuilt reminder scheme and rpcid are serialized as JSON for the show event; a
        // non-empty rpcid selects the push show event, otherwise the IM show event is used.
        newPushBean.actionUrl = SchemeUtil.buildFullStrongReminderScheme("lianjiaim://im/strongreminder", mDisplayName, mDesc, mAvatar, imPushInfo);
        if (!TextUtils.isEmpty(mRpcid)) {
            ChatuiStatisticalUtil.onPushActivityShowEvent(this, "1", JsonTools.toPrettyJsonString(newPushBean), StrongReminderUtil.getVolumeInfo(), null);
        } else {
            ChatuiStatisticalUtil.onIMActivityShowEvent("1", JsonTools.toPrettyJsonString(newPushBean), StrongReminderUtil.getVolumeInfo());
        }

        // 处理参数
        initView();
        initData();

        sIsShowing = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logg.i(TAG, "onResume, isPlayMusic=" + mIsPlayMusic + ";convid=" + mConvId);
        // Sent on every resume, including returning to the page, not once per reminder.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onReceiveStrongRemindEvent(mFromUcid, mConvId, mMsgId, mRpcid);
        // 是否播放震动和铃声
        if (!mIsPlayMusic) {
            return;
        }
        // Only starts the alert; stopping happens in onDestroy, onNewIntent or on the screen-off
        // event.
        StrongReminderUtil.playRingAndVibrator(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logg.i(TAG, "onPause, mConvId=" + mConvId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logg.i(TAG, "onStop, mConvId=" + mConvId);
    }

    /**
     * 被别的页面关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(CloseSRPromtActivityEvent event) {
        Logg.i(TAG, "close cased by ChatFragemnt onCreate with conv = " + event.convId);
        finish();
    }

    /**
     * 当屏幕灭屏时，关闭铃声和震动
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRingAndVibratorEvent(CloseSRRingAndVibratorEvent event) {
        Logg.i(TAG, "onCloseRingAndVibratorEvent ");
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // While the screen is on, the event is ignored and the alert keeps playing.
        if (pm.isScreenOn()) {
            Logg.i(TAG, "onCloseRingAndVibratorEvent screenOn");
            return;
        }
        // 停止铃声和震动
        StrongReminderUtil.closeRingAndVibrator();
    }

    @Override
    protected void onDestroy() {
        Logg.i(TAG, "onDestroy = " + mConvId);
        sIsShowing = false;
        // Cancel the pending timeout first so it cannot show a dialog after destruction.
        mHandler.removeCallbacks(mRunnable);
        // Dismissed here so the dialog window does not outlive its activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Drops any in-flight phrase request so its callback cannot open a dialog later.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        ChatUiSdk.getEventBus().unregister(this);
        StrongReminderUtil.closeRingAndVibrator();
        super.onDestroy();
    }

    /**
     * All three controls share this activity's onClick, which branches on the view id.
     */
    private void initView() {
        mAvatarIv = findView(R.id.iv_avatar);
        mUserNameTv = findView(R.id.tv_user_name);
        mCloseIv = findView(R.id.iv_close);
        mReplayBtn = findView(R.id.btn_replay);
        mFasterReplayBtn = findView(R.id.btn_faster_replay);

        mContentTv = findView(R.id.tv_content);

        mCloseIv.setOnClickListener(this);
        mFasterReplayBtn.setOnClickListener(this);
        mReplayBtn.setOnClickListener(this);
    }

    /**
     * Empty avatar or name leaves whatever was shown before, so after onNewIntent an empty title
     * keeps the previous name.
     */
    private void initData() {
        // 显示用户头像、名字、描述
        if (!TextUtils.isEmpty(mAvatar)) {
            ConvUiHelper.loadAvatar(this, mAvatar, mAvatarIv, R.dimen.chatui_dimen_50dp, R.dimen.chatui_dimen_50dp, false);
        }
        if (!TextUtils.isEmpty(mDisplayName)) {
            mUserNameTv.setText(mDisplayName);
        }
        initContentView();
    }

    private void initContentView() {
        // An empty description falls back to a generic content string.
        if (!TextUtils.isEmpty(mDesc)) {
            mContentTv.setText(mDesc);
        } else {
            mContentTv.setText(R.string.chatui_stronge_remind_activity_other_content);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logg.i(TAG, "onNewIntent:" + mConvId);
        // A failing new intent closes the whole page, including a reminder already on screen.
        if (!checkExtraExist(intent.getExtras())) {
            finish();
            return;
        }
        Logg.i(TAG, "onNewIntent success:" + mConvId);
        if (mDialog != null && mDialog.isShowing()) {
            // The old reminder's phrase dialog belongs to the previous conversation, so it is
            // closed before the fields are redrawn.
            mDialog.cancel();
        }
        // Stopped here; Android resumes the activity after onNewIntent, so onResume restarts the
        // alert for the new reminder when allowed.
        StrongReminderUtil.closeRingAndVibrator();
        initData();
    }

    /**
     * 显示常用语对话框
     */
    private void showCommonLanguageDialog(List<String> dataList) {
        BottomDialog.BaseDialogListAdapter dialogAdapter = new BottomDialog.BaseDialogListAdapter<String>(this) {
            @Override
            protected String getItemData(String data) {
                return data;
            }
        };

        mDialog = new BottomDialog<String>(StrongeRemindPromptActivity.this, R.string.chatui_strong_remind_select_common_language_title, dataList, -1) {
            @Override
            protected BaseDialogListAdapter<String> initAdapter() {
                return dialogAdapter;
            }
        };
        mDialog.setHeightWrapContent(true);
        // Final local copy so each listener acts on the dialog it was built with, even if mDialog
        // is replaced by a later call.
        final BottomDialog<String> dialog = mDialog;
        mDialog.setmBottomTextView(getString(R.string.chatui_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongRemindPageCommonLanguageItemClick(getString(R.string.chatui_cancel));
                dialog.cancel();
            }
        });
        mDialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String item, View view) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongRemindPageCommonLanguageItemClick(item);
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("port", "im_strongreminder_quickreply");
                IChatFragmentErtrasBuilderActions builderActions = ChatFragment.buildIntentExtras(JsonTools.toJson(parameter))
                        .convId(mConvId);
                if (!TextUtils.isEmpty(item)) {
                    builderActions.msg(-1, item);
                }
                Bundle bundle = builderActions.get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(StrongeRemindPromptActivity.this, bundle);
                dialog.dismiss();
                finish();
            }
        });
        // The phrase request or timeout can complete after the page is gone; showing a dialog then
        // would fail.
        if (!isDestroyed()) {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Quick reply returns early so the page stays open under the dialog; close and reply fall
        // through to finish.
        if (id == R.id.btn_faster_replay) {
            // 快捷回复
            Logg.i(TAG, "faster_replay:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("快捷回复");
            // 3秒没获取到显示默认常用语列表
            mHandler.postDelayed(mRunnable, 3000);
            // 拉取快捷语
            mCompositeSubscription.add(StrongReminderUtil.requestCommonLanguage(StrongeRemindPromptActivity.this, mConvId, new CallBackListener<List<String>>() {
                @Override
                public void onResponse(List<String> dataList) {
                    // 移除Runnable
                    mHandler.removeCallbacks(mRunnable);
                    // 显示常用语
                    showCommonLanguageDialog(dataList);
                }

                @Override
                public void onError(IMException exception) {
                    // 移除Runnable
                    mHandler.removeCallbacks(mRunnable);
                    // 接口异常，不显示常用语列表
                }
            }));
            return;
        } else if (id == R.id.iv_close) {
            // 关闭
            Logg.i(TAG, "close:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("关闭");
        } else if (id == R.id.btn_replay) {
            // 回复
            Logg.i(TAG, "replay:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("回复ta");
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("port", "im_strongreminder_reply");
            Bundle bundle = ChatFragment.buildIntentExtras(JsonTools.toJson(parameter)).convId(mConvId).get();
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this, bundle);
        }
        finish();
    }

    /**
     * Left empty so the back key cannot dismiss the reminder; only the buttons, a phrase choice or
     * the close event finish it.
     */
    @Override
    public void onBackPressed() {
        // 不能回退
    }

}
