/*
 * Full-screen translucent prompt for an incoming request in one conversation. It shows the
 * sender's avatar and name and a house card parsed from a JSON extra, vibrates in a loop, and
 * counts down 60 seconds. It closes when the countdown ends, when the respond button opens the
 * chat for that conversation, or when a matching notice with action 2 arrives. While open, it
 * listens for IM pushes and counts type-2 messages from other conversations in a prompt line. The
 * static sIsShowing flag and the CallMgr screen-prompt flag mark it as open between onCreate and
 * onDestroy.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.biz.handler.SecondHandHouseMsgHelper;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.corner.RoundCornerLinearLayout;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.NoticeListener;

public class MsgScreenPromptActivity extends ChatUiBaseActivity
        implements View.OnClickListener, IMPushListener, NoticeListener {

    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_DISPLAYNAME = "displayName";
    private static final String EXTRA_CONVID = "convId";
    private static final String EXTRA_MSGID = "msgId";
    private static final String EXTRA_HOUSEINFO = "houseInfo";
    private String mAvatar;
    private String mDisplayName;
    private long mConvId;
    private long mMsgId;
    private String mHouseInfo;
    private ImageView mAvatarIv;
    private TextView mUserNameTv;
    private TextView mTitleTv;
    /**
     * True from the end of a successful onCreate until onDestroy; static so other code can check
     * it without an instance.
     */
    public static boolean sIsShowing;
    private TextView mCountdownTv;
    private RoundCornerLinearLayout mChatMsgCardContainer;
    private LinearLayout mResponseImmediatelyBtn;
    private TextView mPromptTv;
    /**
     * Number of type-2 pushes from other conversations received while this screen is open.
     */
    private int mCurrentOnlineDaikanNum = 0;
    /**
     * Passed to Vibrator.vibrate with repeat index 0, so it alternates 1000 ms off and 1000 ms on
     * and loops from the start until onDestroy cancels it.
     */
    private long[] patter = {1000, 1000, 1000, 1000};
    private Vibrator mVibrator;

    /**
     * 60-second countdown with one tick per second; initView starts it and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds come from integer division: 42999 ms or 42000 ms left both show "00:42".
            mCountdownTv.setText(new StringBuilder("00").append(":").append(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    /**
     * Packs the five extras under the keys that checkExtraExist reads back.
     */
    public static Bundle buildExtras(String avatar, String displayName, long convId, long msgId, String houseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AVATAR, avatar);
        bundle.putString(EXTRA_DISPLAYNAME, displayName);
        bundle.putLong(EXTRA_CONVID, convId);
        bundle.putLong(EXTRA_MSGID, msgId);
        bundle.putString(EXTRA_HOUSEINFO, houseInfo);
        return bundle;
    }

    public static void startActivity(Context context, String avatar, String displayName, long convId, long msgId, String houseInfo) {
        Intent intent = new Intent(context, MsgScreenPromptActivity.class);
        intent.putExtras(buildExtras(avatar, displayName, convId, msgId, houseInfo));
        context.startActivity(intent);
    }

    /**
     * Also copies the extras into fields. It returns false for a null bundle, a missing
     * conversation or message id (read with a default of -1), or missing house info; avatar and
     * name may be absent.
     */
    private boolean checkExtraExist(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        mAvatar = bundle.getString(EXTRA_AVATAR);
        mDisplayName = bundle.getString(EXTRA_DISPLAYNAME);
        mHouseInfo = bundle.getString(EXTRA_HOUSEINFO);
        mConvId = bundle.getLong(EXTRA_CONVID, -1L);
        mMsgId = bundle.getLong(EXTRA_MSGID, -1L);
        if(mConvId == -1 || mMsgId == -1 || mHouseInfo == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme and transparent background are set before super.onCreate and
        // setContentView so the window is created with them; zero window animations removes the
        // open transition.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_screen_prompt);
        // With invalid extras the screen finishes before registering listeners, starting vibration
        // or setting sIsShowing.
        if (!checkExtraExist(getIntent().getExtras())) {
            finish();
            return;
        }
        initView();
        IM.getInstance().registerIMPushListener(this);
        // Stays true until onDestroy resets it.
        CallMgr.getInstance().setVrScreenPrompt(true);
        IM.getInstance().registerNoticeListener(this);

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(patter,0);

        sIsShowing = true;
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes what onCreate started: the flag, vibration, timer, listeners and the
        // CallMgr flag.
        sIsShowing = false;
        // The vibrator is null when onCreate returned early.
        if(mVibrator != null) {
            mVibrator.cancel();
        }
        mCountDownTimer.cancel();
        IM.getInstance().unregisterIMPushListener(this);
        CallMgr.getInstance().setVrScreenPrompt(false);
        IM.getInstance().unregisterNoticeListener(this);
        super.onDestroy();
    }

    private void initView() {
        mAvatarIv = (ImageView) findView(R.id.iv_avatar);
        mUserNameTv = (TextView) findView(R.id.tv_user_name);
        mTitleTv = (TextView) findView(R.id.tv_title);
        mCountdownTv = (TextView) findView(R.id.tv_countdown);
        mChatMsgCardContainer = (RoundCornerLinearLayout) findView(R.id.chat_msg_card_container);
        mResponseImmediatelyBtn = (LinearLayout) findView(R.id.ll_response_immediately);
        mPromptTv = (TextView) findView(R.id.tv_prompt);

        // An empty avatar or name leaves the layout's default content.
        if (!TextUtils.isEmpty(mAvatar)) {
            ConvUiHelper.loadAvatar(this, mAvatar, mAvatarIv, R.dimen.chatui_dimen_50dp, R.dimen.chatui_dimen_50dp,false);
        }

        if (!TextUtils.isEmpty(mDisplayName)) {
            mUserNameTv.setText(mDisplayName);
        }
        initMsgCardView();
        mResponseImmediatelyBtn.setOnClickListener(this);
        mCountDownTimer.start();
        // The appear event is reported after the views are filled and the countdown has started.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onVrOnlinePromptAppearEvent(2, mMsgId, mConvId);
    }

    private void initMsgCardView() {
        mTitleTv.setText(R.string.chatui_request_online_daikan);
        initSecondHandCardView();
    }

    private void initSecondHandCardView() {
        // If the JSON does not parse, the card stays unfilled but the prompt is still shown.
        SecondHandHouseCardBean secondHandCardBean = JsonUtil.fromJson(mHouseInfo, SecondHandHouseCardBean.class);
        if (secondHandCardBean == null) {
            return;
        }
        SecondHandHouseMsgHelper.setupHouseCardView(this, this,
                new SecondHandHouseMsgHelper.ViewHolder(this),
                secondHandCardBean, null, null, UiConstant.getHouseDefaultImageLong());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int initThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_response_immediately) {
            immediately();
        }
    }

    private void immediately() {
        // The chat extras always carry the conversation id; a redirect to the card's scheme URL is
        // added only when the house JSON parses.
        IChatFragmentErtrasBuilderActions builder = new ChatFragmentExtrasBuilder().convId(mConvId);
        SecondHandHouseCardBean secondHandHouseCardBean = JsonUtil.fromJson(mHouseInfo, SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean != null) {
            builder.redirect(secondHandHouseCardBean.schemeUrl, null);
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onVrOnlinePromptClickEvent(2, mMsgId, mConvId,
                secondHandHouseCardBean != null ? secondHandHouseCardBean.schemeUrl : null);
        Bundle buildExtras = builder.get();
        // The chat is opened through the jump dependency, and then this prompt closes.
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this, buildExtras);
        finish();
    }

    /**
     * The back key does nothing, so the screen leaves only through the button, the countdown or a
     * matching notice.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onIMPushArrived(IMPushBean bean) {
        ConvBean convBean = bean.convBean;
        Msg msg = bean.msg;
        if (convBean == null || msg == null) {
            return;
        }
        // Only pushes carrying both a conversation and a message of type 2 are counted.
        if (msg.getMsgType() == 2) {
            handleSecondHandHouseOnlineDiakanMsg(convBean);
        }
    }

    private void handleSecondHandHouseOnlineDiakanMsg(ConvBean convBean) {
        // Pushes for the conversation this prompt is already showing are not counted.
        if (mConvId == convBean.convId) {
            return;
        }
        mCurrentOnlineDaikanNum++;
        if (mCurrentOnlineDaikanNum > 0) {
            mPromptTv.setVisibility(View.VISIBLE);
            // The count is formatted into the prompt string; for example, after three such pushes
            // it shows 3.
            mPromptTv.setText(getString(R.string.chatui_request_online_daikan_prompt, mCurrentOnlineDaikanNum));
        }
    }

    @Override
    public void onVRNoticeArrived(VRNoticeBean bean) {
        if (bean == null) {
            return;
        }
        // Notices for other conversations are ignored; for this one, only action 2 closes the
        // screen.
        if (bean.conv_id != mConvId) {
            return;
        }
        if (bean.action == 2) {
            finish();
        }
    }
}
