/*
 * Base screen for a voice call. onCreate reads the caller details from the intent, creates the
 * presenter and attaches itself, then subscribes to call events. The events then drive the views:
 * waiting, connected, finished, or an immediate close with a toast. Audio routing is registered
 * only while the screen is in the foreground. mtimeHandler is shared by the call timer and the
 * delayed exit, and onDestroy clears it together with the ring, the vibration and the audio
 * controller.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.voip.bean.RtcNetQualityBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.event.NetWorkConditionEvent;
import com.cydetec.sdk.chatui.component.voip.event.PhoneNumEvent;
import com.cydetec.sdk.chatui.component.voip.event.UiResponseEvent;
import com.cydetec.sdk.chatui.component.voip.event.UpdateCallerInfoEvent;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * A voice call screen. It follows the call through the events the call states post: connecting,
 * established (timer), hung up or closed. Subclasses lay out the views.
 */
public abstract class BaseCallActivity<V extends BaseCallActivity<V, P>, P extends BaseCallPresenter<V>> extends ChatUiBaseActivity {
    /**
     * Intent extra keys. KEY_HOUSE and KEY_HOUSE_REPORT are read in onCreate, but neither start
     * method below sets them, so for those launches mIsIM stays true.
     */
    private static final String KEY_HEAD_URL = "voice_call_head_url";
    private static final String KEY_NAME = "voice_call_name";
    private static final String KEY_HOUSE = "voice_call_house_id";
    private static final String KEY_HOUSE_REPORT = "voice_call_house_report_id";
    private static final String KEY_IS_CALLER = "voice_call_is_caller";
    private static final String KEY_PHONE_NUM = "voice_call_phone_num";
    private static final String KEY_CALL_TYPE = "voice_call_type";
    /**
     * Network quality from this value on (4 bad, 5 very bad, 6 down) is shown as a hint.
     */
    private static final int BAD_NET_QUALITY = 4;
    /**
     * How long the finished screen stays before it closes.
     */
    private static final long FINISH_DELAY = 1500;

    /**
     * Whether a call screen is showing.
     */
    public static boolean isStarted;

    /**
     * Created and attached in onCreate before initView runs, so subclasses may use it while
     * building their views.
     */
    protected P mPresenter;
    /**
     * Runs on the main thread. onDestroy removes all of its pending work, which stops both the
     * timer and a pending exitCall.
     */
    protected final Handler mtimeHandler = new Handler(Looper.getMainLooper());
    /**
     * In Android's vibration pattern form, the values alternate off and on times, here one second
     * each.
     */
    protected final long[] patter = new long[]{1000, 1000, 1000, 1000};
    /**
     * Never assigned in this class; every use checks it for null first.
     */
    protected Vibrator mVibrator;
    /**
     * Registered in onResume and unregistered in onPause, so audio handling is active only while
     * the screen is in front.
     */
    protected CallAudioController mCallAudioController;
    protected TimerRunnable mTimerRunnable;
    protected boolean mIsCaller;
    /**
     * Read from the "isfake" extra. Only onUpdateCallerInfo clears it, so the ring there starts at
     * most once per screen.
     */
    protected boolean misFake;
    protected boolean mIsNoMicPermissionMode;
    protected boolean mIsIM;
    protected String mHeadUrl;
    protected String mNameStr;
    protected String mHouseInfoJsonStr;
    protected String mHouseReportJsonStr;
    protected String mPhoneNum;
    protected String mCallType;
    /**
     * Set from HangUpEvent before switchToFinishedView runs, so the finished view can show it.
     */
    protected String mNotice;

    /**
     * Opens the caller's voice call screen.
     */
    public static void startSponsorVoiceCallActivity(Context context, String headUrl, String name, String phoneNum, String callType) {
        // The caller's details travel as bundle extras, with KEY_IS_CALLER set to true. The screen
        // opens through the jump dependency using an app context.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HEAD_URL, headUrl);
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_PHONE_NUM, phoneNum);
        bundle.putString(KEY_CALL_TYPE, callType);
        bundle.putBoolean(KEY_IS_CALLER, true);
        // This literal flag key is passed to the jump dependency as it stands.
        bundle.putBoolean("flag_activity_exclude_from_recents", true);
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallActivity.class, bundle);
    }

    /**
     * Brings back the screen of the running voice call.
     */
    public static void startLargeVoiceCallActivity(Context context, String callType) {
        // Passes only the call type. An existing screen keeps the caller details from its first
        // onCreate.
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra(KEY_CALL_TYPE, callType);
        // NEW_TASK allows starting from a non-activity context. REORDER_TO_FRONT brings an
        // existing instance forward instead of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    protected abstract int getContentLayout();

    protected abstract P createPresenter();

    protected abstract void initView();

    /**
     * Called on CallConnectingEvent, when the callee has accepted and the room is being set up.
     */
    public abstract void configWaitingView();

    /**
     * Called on CallEstablishEvent, after the ring and vibration are stopped.
     */
    public abstract void switchToConnectedView();

    /**
     * Called on HangUpEvent, with mNotice already set; the screen closes FINISH_DELAY later.
     */
    public abstract void switchToFinishedView();

    protected abstract void setHeadImgAndName();

    /**
     * Used both for the location-1 text sent by the server and for the bad network hint.
     */
    protected abstract void showSuggest(String suggest);

    protected abstract void setPhoneNum(boolean incontact);

    protected abstract void setIconClickable(boolean clickable);

    public abstract void updateOpenHandsFreeIcon(boolean isOpen);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and shows it over the lock screen, waking the display, so a call is
        // visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Intent intent = getIntent();
        mHeadUrl = intent.getStringExtra(KEY_HEAD_URL);
        mNameStr = intent.getStringExtra(KEY_NAME);
        mHouseInfoJsonStr = intent.getStringExtra(KEY_HOUSE);
        mHouseReportJsonStr = intent.getStringExtra(KEY_HOUSE_REPORT);
        mPhoneNum = intent.getStringExtra(KEY_PHONE_NUM);
        mCallType = intent.getStringExtra(KEY_CALL_TYPE);
        // Defaults to false, so a screen opened without the extra acts as the callee's.
        mIsCaller = intent.getBooleanExtra(KEY_IS_CALLER, false);
        misFake = intent.getBooleanExtra("isfake", false);
        mIsNoMicPermissionMode = intent.getBooleanExtra("isNoMicPermissionMode", false);
        // A call that comes with a house card is a business call, not a plain chat call.
        mIsIM = TextUtils.isEmpty(mHouseInfoJsonStr);
        setContentView(getContentLayout());
        mCallAudioController = new CallAudioController(this);
        mTimerRunnable = new TimerRunnable();
        mPresenter = createPresenter();
        // The cast holds only if the subclass declares itself as V, as the type bounds intend.
        mPresenter.attachView((V) this);
        isStarted = true;
        initView();
        // Registered last, so events reach views that are already built. A sticky
        // CloseDialingUIEvent posted before the screen opened is delivered right here.
        ChatUiSdk.getEventBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCallAudioController.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCallAudioController.unRegister();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed first, so no event handler touches views during teardown.
        ChatUiSdk.getEventBus().unregister(this);
        // Drops the running timer and a pending delayed exitCall.
        mtimeHandler.removeCallbacksAndMessages(null);
        mPresenter.stopRing();
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        mCallAudioController.destroy();
        isStarted = false;
        super.onDestroy();
    }

    /**
     * Only logs by default; subclasses override it to show the time.
     */
    public void updateTime(String time) {
        Logg.d(TAG, "updateTime:" + time);
    }

    protected void showSmallest(boolean isShow) {
    }

    public void updateMicIcon(boolean isMute) {
    }

    /**
     * Parses uiModel as an ImVoipOne and shows its text1. It does nothing when uiModel is null or
     * yields no bean.
     */
    protected void updateUiLocation1(UiResponseBean.UiItem uiItem) {
        if (uiItem.uiModel != null) {
            UiResponseBean.ImVoipOne one = JsonUtil.fromJson(uiItem.uiModel, UiResponseBean.ImVoipOne.class);
            if (one != null) {
                showSuggest(one.text1);
            }
        }
    }

    /**
     * Location-2 items are ignored unless a subclass overrides this.
     */
    protected void updateUiLocation2(UiResponseBean.UiItem uiItem) {
    }

    /**
     * Shared by the establish, hang-up and close handlers.
     */
    private void stopRingAndVibrate() {
        mPresenter.stopRing();
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Shows a hint in the view while the network quality is bad.
     */
    protected void handleNetworkQuality(TextView hintView, String quality) {
        // Hides the hint while the quality is good, so it shows only for the current report.
        boolean bad = isBadQuality(quality);
        hintView.setVisibility(bad ? View.VISIBLE : View.GONE);
        if (bad) {
            hintView.setText(R.string.chatui_voice_call_net_quality_bad);
        }
    }

    /**
     * Reads the quality field from JSON, falling back to RtcUtil on the raw text. For example,
     * quality 4 or more counts as bad, and 3 does not.
     */
    private static boolean isBadQuality(String quality) {
        RtcNetQualityBean bean = JsonUtil.fromJson(quality, RtcNetQualityBean.class);
        int value = bean != null ? bean.quality : RtcUtil.parseRtcErrorMsg(quality);
        return value >= BAD_NET_QUALITY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallConnecting(CallConnectingEvent event) {
        configWaitingView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEstablish(CallEstablishEvent event) {
        stopRingAndVibrate();
        switchToConnectedView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangUp(HangUpEvent event) {
        // Stored before the view switch so the finished view can read it.
        mNotice = event.message;
        stopRingAndVibrate();
        switchToFinishedView();
        // Leaves the finished view up for 1.5 s before exiting. If the screen is destroyed first,
        // onDestroy drops this.
        mtimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.exitCall();
            }
        }, FINISH_DELAY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCloseActivity(CloseDialingUIEvent event) {
        // Removed at once; otherwise the sticky event would stay on the bus and close the next
        // call screen as soon as it registers.
        ChatUiSdk.getEventBus().removeStickyEvent(event);
        stopRingAndVibrate();
        // A nonzero resId wins over message. When built with the no-argument constructor, there is
        // no toast, but the screen still exits.
        String message = event.resId != 0 ? getString(event.resId) : event.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.toast(this, message);
        }
        // Exits immediately, without the delay a hang-up gets.
        mPresenter.exitCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkConditionEvent(NetWorkConditionEvent event) {
        // Only a bad report shows a suggestion; a good report leaves the view as it is.
        if (isBadQuality(event.quality)) {
            showSuggest(getString(R.string.chatui_voice_call_net_quality_bad));
        }
    }

    /**
     * The query of a call announced by a push told who is calling: the screen stops being a
     * placeholder and rings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCallerInfo(UpdateCallerInfoEvent event) {
        mHeadUrl = event.avatar;
        mNameStr = event.name;
        setHeadImgAndName();
        if (misFake) {
            misFake = false;
            // Audio is marked as playing before the ring starts.
            mCallAudioController.setAudioPlaying(true);
            mPresenter.playRing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneNumEvent(PhoneNumEvent event) {
        // The number sent by the server replaces the one from the intent.
        mPhoneNum = event.phoneNum;
        setPhoneNum(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUiResponseEvent(UiResponseEvent event) {
        // Items at locations other than 1 and 2 are skipped.
        for (UiResponseBean.UiItem item : event.ui) {
            if (item.location == 1) {
                updateUiLocation1(item);
            } else if (item.location == 2) {
                updateUiLocation2(item);
            }
        }
    }

    /**
     * Counts the call time once a second, shown as mm:ss.
     */
    protected class TimerRunnable implements Runnable {
        /**
         * Starts at 0 and is raised before each display, so the first run shows 00:01.
         */
        private int mSeconds;

        @Override
        public void run() {
            mSeconds++;
            // For example, 75 s shows 01:15. Minutes are not capped at 60, so 3725 s shows 62:05.
            updateTime(String.format(Locale.US, "%02d:%02d", mSeconds / 60, mSeconds % 60));
            // Schedules itself again each second, until exitTime runs or onDestroy clears the
            // handler.
            mtimeHandler.postDelayed(this, 1000);
        }

        public void exitTime() {
            // mSeconds is kept, so posting the runnable again continues counting from where it
            // stopped.
            mtimeHandler.removeCallbacks(this);
        }
    }
}
