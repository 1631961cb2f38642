/*
 * Runs a notification readiness check and shows a rating for each item. One run combines the local
 * notification and sound state, a network detection report delivered to a registered listener, and
 * three remote configs fetched together. checkForSettings starts a run: it resets the shared run
 * state, starts a ten-second time-out and launches both the detection and the zipped requests. The
 * listener renders as soon as a run's result bean exists, and the zip subscriber renders only once
 * a detection report is present; both go through showCheckSettingResult. The time-out and the
 * flags mCheckFinalStatus and isOverTime decide whether a late result is still drawn, and clicks
 * on result items log an analytics event and open the matching settings screen.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.NetworkUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.bean.CheckSettingsResultBean;
import com.cydetec.sdk.chatui.component.option.bean.NetStatusBean;
import com.cydetec.sdk.chatui.component.option.bean.PingValueBean;
import com.cydetec.sdk.chatui.component.option.bean.SoundStatusBean;
import com.cydetec.sdk.chatui.component.option.bean.SystemSettingsBean;
import com.cydetec.sdk.chatui.component.option.bean.TtsConfigBean;
import com.cydetec.sdk.chatui.component.option.bean.WeChatSettingsBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.ClickUtil;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.RomUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.mars.MarsNetDetectionListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;

/**
 * Acts as the one click listener for every result item, link and button bound in initView, and as
 * the connectivity callback that swaps in the no-network panel while a run is still pending.
 */
public class NotificationSettingManagerActivity extends ChatUiBaseActivity implements View.OnClickListener, ConnectivityChangeReceiverManager.ConnectivityChangeCallback {
    private static final String TAG = "NotificationSettingMana";
    private AudioManager mAudioManager;
    private TextView mNetworkStatusResult;
    private TextView mSoundStatusResult;
    private TextView mStrongRemindSwitchResult;
    private TextView mStrongRemindStrategyResult;
    private TextView mStrongRemindTimeResult;
    private TextView mTTSSwitchResult;//tts开关
    private TextView mTTSTimeResult;//tts开关时间
    private TextView mTTSTimeModify;//tts开关时间条目级修改
    private RelativeLayout mContentContainer;
    private TextView mStrongRemindTimeModify;
    private TextView mPrirevioJiaodianSwitchResult;
    private TextView mPrirevioJiaodianStrategyResult;
    private TextView mPrirevioJiaodianTimeResult;
    private TextView mPrirevioJiaodianTimeModify;
    private TextView mSelfCheckWhiteListSet;
    private TextView mNotificationResult;
    private TextView mCanOverlayResult;
    private Button mCheckAgainButton;
    private Button mCheckFinishButton;
    private ImageView mMainLoadingImage;
    private TextView mMainLoadingText;
    private ImageView mNetworkStatusLoadingImage;
    private ImageView mNotificationStatusLoadingImage;
    private ImageView mNotificationDividerLineImage;
    private ImageView mSoundStatusLoadingImage;
    private ImageView mStrongRemindSwitchLoadingImage;
    private ImageView mStrongRemindStrategyLoadingImage;
    private ImageView mStrongRemindTimeLoadingImage;
    private ImageView mPrirevioJiaodianSwitchLoadingImage;
    private ImageView mPrirevioJiaodianStrategyLoadingImage;
    private ImageView mPrirevioJiaodianTimeLoadingImage;
    private ImageView mTTSSwitchLoadingImage;
    private ImageView mTTSTimeLoadingImage;
    private LinearLayout mSelfCheckContainer;
    private TextView mNoNetTryText;

    private TextView mNetWorkStatusHint;
    private TextView mSoundStatusHint;
    private LinearLayout mMsgNotificationItemContainer;
    private LinearLayout mMsgNotificationItemTitle;
    private LinearLayout mPrirevioJiaodianTimeHintContainer;
    private LinearLayout mStrongRemindTimeHintContainer;
    private LinearLayout mTTSContainer;
    private LinearLayout mTTSTimeHintContainer;
    // 网络状态容器
    private LinearLayout mNetworkStatusResultHintContainer;
    private LinearLayout mResultButtonContainer;
    //无网络图标
    private LinearLayout mNoNetConnectImageContainer;
    /**
     * True only when the local notification check found no problems, at least one detection probe
     * succeeded and the averaged ping is at most ping_for_normal; onClick uses it to choose
     * between closing the screen and showing the hint dialog.
     */
    private boolean mCheckSystemStatus = false;
    /**
     * Set once a run's result has been rendered; while it is set the time-out does nothing on
     * finish and connectivity loss no longer hides the results.
     */
    private boolean mCheckFinalStatus = false;
    /**
     * Set by the time-out when no result came in time; showCheckSettingResult then returns early,
     * so a late response is dropped until checkForSettings clears it for the next run.
     */
    private boolean isOverTime = false;
    /**
     * Latest value from connectivityChanged; the no-network retry link only starts a new run when
     * this is false.
     */
    private boolean mIsNoConnectivity = false;
    /**
     * Makes the exposure events fire once per run even though both the listener and the zip
     * subscriber may call showCheckSettingResult.
     */
    private boolean mHasExposuredFlag = false;
    /**
     * Becomes true when any counted probe in the detection report has type 0 and error code 0;
     * checkForSettings resets it to false for each run.
     */
    private boolean mNetStatusGood = false;
    /**
     * Averaged round-trip time in whole milliseconds, or -1 when no probe was counted in the
     * current run.
     */
    private long resultPing = -1;
    private TextView mNetworkStatusResultHint;
    /**
     * Parsed detection report of the current run; null until the listener fires, and the zip
     * subscriber renders only when it is non-null.
     */
    private NetStatusBean mNetStatusBean;
    /**
     * Written by refreshStrongRemindSettingsUi and read right after by refreshTTSSettingsUi; false
     * hides the whole TTS section.
     */
    private boolean mTTSOpenFlag = true;
    /**
     * Result bean of the current run; its identity lets the zip callbacks ignore results that
     * belong to an earlier run.
     */
    private CheckSettingsResultBean mSettingsResultBean;
    /**
     * Receives the detection report as JSON, averages the round-trip times of successful probes,
     * and renders immediately whenever a run has created its result bean.
     */
    private final MarsNetDetectionListener mListener = new MarsNetDetectionListener() {
        @Override
        public void reportSignalDetectResults(String netStatusResult) {
            mNetStatusBean = JsonUtil.fromJson(netStatusResult, NetStatusBean.class);
            List<NetStatusBean.NetStatusPreciseBean> preciseBeans = new ArrayList<>();
            if (mNetStatusBean != null) {
                preciseBeans = mNetStatusBean.details;
            }
            // Example: two counted probes with rttStr "20.5" and "30.2" give ping (long)20.5 = 20,
            // then (long)(20 + 30.2) = 50, count 2, so resultPing = 25; the fraction is cut off at
            // each step.
            long ping = 0;
            int count = 0;
            for (NetStatusBean.NetStatusPreciseBean bean : preciseBeans) {
                // The loop stops entirely at the first null entry or the first entry whose
                // detectIP contains "baidu", so later entries are never counted.
                if (bean == null || bean.detectIP.contains("baidu")) {
                    break;
                }
                if (bean.detectType == 0 && 0 == bean.errorCode) {
                    ping = (long) (ping + Float.parseFloat(bean.rttStr));
                    count++;
                    mNetStatusGood = true;
                }
            }
            // With no counted probe, resultPing keeps the -1 set by checkForSettings and
            // mNetStatusGood stays false, which rates the network as bad.
            if (count != 0) {
                resultPing = ping / count;
            }
            Logg.d(TAG, "netStatusResult: " + JsonUtil.toJson(mNetStatusBean));

            // A run creates mSettingsResultBean before it starts detection, so within a run this
            // branch renders with whatever the remote fields hold at that moment.
            if (mSettingsResultBean != null) {
                showCheckSettingResult(mSettingsResultBean, mNetStatusGood, resultPing);
            }
        }
    };

    /**
     * Ten-second time-out for a whole run with one-second ticks; the ticks do nothing and only
     * onFinish matters.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(10000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // A run that already rendered keeps its result; otherwise the screen switches to the
            // over-time state and the run's later results are ignored.
            if (!mCheckFinalStatus) {
                isOverTime = true;
                // Passing true as the second argument shows the over-time icon and text whatever
                // the first argument is.
                stopLoading(false, true);
                mResultButtonContainer.setVisibility(View.VISIBLE);
                mCheckFinishButton.setVisibility(View.GONE);
                // Only the blue recheck button is left; showResultButtonContainer turns it back to
                // the green check-again form on the next rendered result.
                mCheckAgainButton.setBackground(getResources().getDrawable(R.drawable.chatui_btn_blue));
                mCheckAgainButton.setText(R.string.chatui_check_settings_button_recheck);
            }
        }
    };

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, NotificationSettingManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The audio manager must exist before checkForSettings, because checkForSystemSettings
        // reads the notification volume and ringer mode from it.
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The listener is registered before checkForSettings calls startActiveCheck, so the report
        // of the first run cannot be missed.
        IM.getInstance().registerMarsNetDetectionListener(mListener);
        setContentView(R.layout.chatui_activity_options_setting_manager);
        // Cached thresholds from an earlier fetch replace the 50/80 defaults right away; the
        // network fetch below may replace them again later.
        PingValueBean pingValueBean = ChatUiSp.getInstance().getPingConfig();
        if (pingValueBean != null) {
            ping_for_good = pingValueBean.ping_value_min;
            ping_for_normal = pingValueBean.ping_value_max;
        }
        // This fetch is asynchronous, so the first run may be rated with the cached or default
        // thresholds.
        getPingValueConfig();
        // Views must be bound before the run starts, because checkForSettings and its callbacks
        // write to them directly.
        initView();
        registerConnectivityChangeReceiver();
        checkForSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the time-out stopped in onStop while a run is still waiting for its result.
        if (mCountDownTimer != null && !mCheckFinalStatus && !isOverTime) {
            // Cancelling and then starting again gives a full ten seconds again, not only the time
            // that was left before onStop.
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the time-out while the screen is not visible. onStart() restarts it for a pending run.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null also makes checkForSettings skip the time-out for any run
        // started afterwards.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Unregistering here stops detection reports from reaching a destroyed screen; the call
        // below also unsubscribes pending requests.
        IM.getInstance().unregisterMarsNetDetectionListener(mListener);
        unregisterConnectivityChangeReceiver();
    }

    /**
     * Binds every view of the layout set in onCreate, attaches the shared click listener, and
     * hides the self-check area and buttons until a result is rendered.
     */
    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_check_settings_manager_title));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMainLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_loading_icon);
        mMainLoadingText = (TextView) findViewById(R.id.chatui_check_settings_loading_text);

        mNetworkStatusLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_network_status_loading_image);
        mNotificationStatusLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_msg_notification_loading_image);
        mSoundStatusLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_notification_sound_loading_image);
        mStrongRemindSwitchLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_strong_remind_switch_loading_image);
        mStrongRemindStrategyLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_strong_remind_strategy_loading_image);
        mStrongRemindTimeLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_strong_remind_time_loading_image);
        mTTSSwitchLoadingImage = (ImageView) findViewById(R.id.chatui_check_tts_switch_loading_image);
        mTTSTimeLoadingImage = (ImageView) findViewById(R.id.chatui_check_tts_time_loading_image);
        mPrirevioJiaodianSwitchLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_open_status_loading_image);
        mPrirevioJiaodianStrategyLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_strategy_loading_image);
        mPrirevioJiaodianTimeLoadingImage = (ImageView) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_time_loading_image);

        mNetWorkStatusHint = (TextView) findViewById(R.id.chatui_check_settings_network_status_hint);
        mSoundStatusHint = (TextView) findViewById(R.id.chatui_check_settings_notification_sound_hint);
        mPrirevioJiaodianTimeHintContainer = (LinearLayout) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_time_set_hint_container);
        mStrongRemindTimeHintContainer = (LinearLayout) findViewById(R.id.chatui_check_settings_strong_remind_time_set_hint_container);
        mTTSTimeHintContainer = (LinearLayout) findViewById(R.id.chatui_check_settings_tts_time_set_hint_container);
        mTTSContainer = (LinearLayout) findViewById(R.id.chatui_check_tts_container);
        mNetworkStatusResult = (TextView) findViewById(R.id.chatui_check_settings_network_status_result);
        mSoundStatusResult = (TextView) findViewById(R.id.chatui_check_settings_notification_sound_result);
        mNotificationResult = (TextView) findViewById(R.id.chatui_check_settings_msg_notification_result);
        mStrongRemindSwitchResult = (TextView) findViewById(R.id.chatui_check_settings_strong_remind_switch_result);
        // Result texts are made clickable here, but setTextView later turns clickability on or off
        // for each rendered state.
        mStrongRemindSwitchResult.setOnClickListener(this);
        mStrongRemindStrategyResult = (TextView) findViewById(R.id.chatui_check_settings_strong_remind_strategy_result);
        mStrongRemindStrategyResult.setOnClickListener(this);
        mStrongRemindTimeResult = (TextView) findViewById(R.id.chatui_check_settings_strong_remind_time_result);
        mTTSSwitchResult = (TextView) findViewById(R.id.chatui_check_tts_switch_result);
        mTTSSwitchResult.setOnClickListener(this);
        mTTSTimeResult = (TextView) findViewById(R.id.chatui_check_settings_tts_time_result);
        mTTSTimeModify = (TextView) findViewById(R.id.chatui_check_settings_tts_time_set);
        mTTSTimeModify.setOnClickListener(this);
        mPrirevioJiaodianSwitchResult = (TextView) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_switch_result);
        mPrirevioJiaodianSwitchResult.setOnClickListener(this);
        mPrirevioJiaodianStrategyResult = (TextView) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_strategy_result);
        mPrirevioJiaodianStrategyResult.setOnClickListener(this);
        mPrirevioJiaodianTimeResult = (TextView) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_time_result);
        mStrongRemindTimeModify = (TextView) findViewById(R.id.chatui_check_settings_strong_remind_time_set);
        mStrongRemindTimeModify.setOnClickListener(this);
        mPrirevioJiaodianTimeModify = (TextView) findViewById(R.id.chatui_check_settings_prirevio_jiaodian_time_set);
        mPrirevioJiaodianTimeModify.setOnClickListener(this);
        mSelfCheckWhiteListSet = (TextView) findViewById(R.id.chatui_check_settings_self_check_whitelist_set);
        // The whitelist link is shown and made clickable only when a stored whitelist exists; with
        // an empty or missing list it stays hidden and has no listener.
        if (CollectionUtil.isEmpty(MsgOptionsConfigSP.getInstance().getWhiteListInfo())) {
            mSelfCheckWhiteListSet.setVisibility(View.GONE);
        } else {
            mSelfCheckWhiteListSet.setVisibility(View.VISIBLE);
            mSelfCheckWhiteListSet.setOnClickListener(this);
        }
        mMsgNotificationItemContainer = (LinearLayout) findViewById(R.id.chatui_check_settings_msg_notification_result_container);
        mMsgNotificationItemTitle = (LinearLayout) findViewById(R.id.chatui_check_settings_msg_notification_title);
        mNotificationDividerLineImage = (ImageView) findViewById(R.id.chatui_blocked_list_divider);
        mSelfCheckContainer = (LinearLayout) findViewById(R.id.chatui_check_settings_self_check_container);
        // The self-check area and the result buttons stay hidden until showCheckSettingResult
        // shows them.
        mSelfCheckContainer.setVisibility(View.GONE);

        mResultButtonContainer = (LinearLayout) findViewById(R.id.chatui_check_settings_result_button_container);
        mResultButtonContainer.setVisibility(View.GONE);

        mCheckAgainButton = (Button) findViewById(R.id.chatui_check_settings_check_again);
        mCheckAgainButton.setOnClickListener(this);
        mCheckFinishButton = (Button) findViewById(R.id.chatui_check_settings_check_finish);
        mCheckFinishButton.setOnClickListener(this);

        mNoNetConnectImageContainer = (LinearLayout) findViewById(R.id.chatui_check_setting_no_network_container);
        mContentContainer = (RelativeLayout) findViewById(R.id.chatui_check_settings_container);

        mNetworkStatusResultHintContainer = (LinearLayout) findViewById(R.id.chatui_check_settings_network_status_result_items);
        mNetworkStatusResultHint = (TextView) findViewById(R.id.chatui_check_settings_network_status_result_hint);
        mNoNetTryText = (TextView) findViewById(R.id.no_net_try_again);
        mNoNetTryText.setOnClickListener(this);
        mCanOverlayResult = (TextView) findViewById(R.id.chatui_check_settings_canoverlay_result);
    }

    /**
     * Ping thresholds for rating the network status, updated from the server config.
     */
    private int ping_for_good = 50;
    /**
     * Upper ping threshold: with a good connection a ping above it is rated bad and also fails
     * mCheckSystemStatus; for example with the defaults a ping of 81 is bad and a ping of 80 is
     * average.
     */
    private int ping_for_normal = 80;

    /**
     * Fetches the ping thresholds on the IM scheduler and handles the reply on the main thread; a
     * valid reply is cached for later screens and updates both fields, and errors are only logged.
     */
    private void getPingValueConfig() {
        MsgOptionAPI msgOptionAPI = IMNetManager.getInstance().createApi(MsgOptionAPI.class);
        mCompositeSubscription.add(msgOptionAPI.getPingValueConfig()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PingValueBean>>() {
                    @Override
                    public void call(BaseResponse<PingValueBean> response) {
                        Logg.i(TAG, "fetchPingValueConfig response:" + JsonUtil.toJson(response));
                        // A reply counts only with errno 0 and non-null data; anything else leaves
                        // the current thresholds as they are.
                        if (response != null && response.errno == 0 && response.data != null) {
                            ChatUiSp.getInstance().setPingConfig(response.data);
                            ping_for_good = response.data.ping_value_min;
                            ping_for_normal = response.data.ping_value_max;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchPingValueConfig error", throwable);
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the overlay item updates after the user returns from the
        // system permission screen.
        checkDrawOverlayItem();
    }

    private void checkDrawOverlayItem() {
        /**
         * the overlay permission only needs checking on android 6.0 or higher;
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            mCanOverlayResult.setText(getString(R.string.chatui_check_settings_set));
            mCanOverlayResult.setTextColor(getResources().getColor(R.color.chatui_topbar_white_bg_text_color));
            // The arrow and the click listener mark the item as a link to the system setting.
            mCanOverlayResult.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.chatui_check_settings_whitelist_set_selector), null);
            mCanOverlayResult.setCompoundDrawablePadding(DpUtil.dip2px(this, 2));
            mCanOverlayResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + NotificationSettingManagerActivity.this.getApplicationContext().getPackageName()));
                        // The new-task flag starts the settings screen in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logg.w(TAG, "can not find ACTION_MANAGE_OVERLAY_PERMISSION Activity");
                        ToastUtil.toast(NotificationSettingManagerActivity.this, getString(R.string.chatui_current_phone_model_net_support));
                    }
                }
            });
        } else {
            mCanOverlayResult.setText(getString(R.string.chatui_msg_options_switch_opened));
            mCanOverlayResult.setTextColor(getResources().getColor(R.color.chatui_new_light_black));
            // Clearing the drawables and the listener undoes the link state left from an earlier
            // resume.
            mCanOverlayResult.setCompoundDrawables(null, null, null, null);
            mCanOverlayResult.setOnClickListener(null);
        }
    }

    /**
     * Starts a run: it resets the per-run flags, restarts the time-out, and either shows the
     * no-network panel or begins loading and launches the checks.
     */
    private void checkForSettings() {
        // Cleared so the new run reports its exposure once again.
        mHasExposuredFlag = false;
        // The field is null only after onDestroy, and then no time-out is started.
        if (mCountDownTimer != null) {
            mCheckFinalStatus = false;
            isOverTime = false;
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
        // Without a network the checks are not started, but the time-out already started keeps
        // running.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            mNoNetConnectImageContainer.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);
        } else {
            // Old results are hidden before the spinners start, so nothing from the last run stays
            // on screen while loading.
            closeResult();
            startLoading();

            // Clearing the detection state makes the zip subscriber wait for a fresh report
            // instead of using the last run's report.
            mNetStatusBean = null;
            mNetStatusGood = false;
            resultPing = -1;
            // Each run gets a new bean; its identity is what the callbacks below compare against.
            mSettingsResultBean = new CheckSettingsResultBean();
            // The local checks run on the calling thread and are stored before any remote response
            // can arrive.
            mSettingsResultBean.systemSettingsBean = checkForSystemSettings();
            // The combining function and the error handler both capture this copy and fill the
            // same object.
            final CheckSettingsResultBean resultBean = mSettingsResultBean;
            // Starts the active network detection, whose report reaches mListener.
            IM.getInstance().startActiveCheck();
            // zip emits once all three requests have replied; a reply is kept only with errno 0
            // and non-null data, so a failed config stays null and later renders as a failure.
            mCompositeSubscription.add(Observable.zip(IMNetManager.getInstance().getMsgApi().syncRemindOptionConfig(),
                    IMNetManager.getInstance().createApi(MsgOptionAPI.class).getTtsConfig(),
                    IMNetManager.getInstance().createApi(MsgOptionAPI.class).sycWeChatSettingsConfig(ConvUiHelper.getMyUserId(),
                            1),
                    new Func3<BaseResponse<StrongeRemindOptionBean>, BaseResponse<TtsConfigBean>, BaseResponse<WeChatSettingsBean>, CheckSettingsResultBean>() {
                        @Override
                        public CheckSettingsResultBean call(BaseResponse<StrongeRemindOptionBean> response1, BaseResponse<TtsConfigBean> response2, BaseResponse<WeChatSettingsBean> response3) {
                            if (response1 != null && response1.errno == 0 && response1.data != null) {
                                resultBean.strongeRemindOptionBean = response1.data;
                            }
                            if (response3 != null && response3.errno == 0 && response3.data != null) {
                                resultBean.weChatSettingsBean = response3.data;
                            }
                            if (response2 != null && response2.errno == 0 && response2.data != null) {
                                resultBean.ttsConfigBean = response2.data;
                            }
                            return resultBean;
                        }
                    })
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CheckSettingsResultBean>() {
                        @Override
                        public void call(CheckSettingsResultBean bean) {
                            // Renders only when this is still the current run and the detection
                            // report has already arrived; if the report comes later, the listener
                            // renders instead.
                            if (null != bean && bean == mSettingsResultBean && null != mNetStatusBean) {
                                showCheckSettingResult(bean, mNetStatusGood, resultPing);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logg.e(TAG, "checkForSettings exception : ", throwable);
                            // When any of the three requests fails, zip fails before the combining
                            // function runs, so this renders with the local system settings only
                            // and all three remote fields null.
                            if (resultBean == mSettingsResultBean && null != mNetStatusBean) {
                                showCheckSettingResult(resultBean, mNetStatusGood, resultPing);
                            }
                        }
                    }));


        }
    }

    /**
     * Collects the local notification problems and the notification stream volume and ringer mode
     * into one bean; an empty problem list means no notification problem was found.
     */
    private SystemSettingsBean checkForSystemSettings() {
        //通知提示的get接口
        List<NotificationCheckInfo> resultForSystemCheckList = new ArrayList<>();
        // On the HarmonyOS case from isHarmonyOs3 the notification check is skipped and the list
        // stays empty, which counts as passing.
        if (!isHarmonyOs3()) {
            resultForSystemCheckList = NotificationCheckUtils.checkNotificationSetting(NotificationSettingManagerActivity.this);
        }
        //声音相关的get接口
        int maxStreamNotificationVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int currentStreamNotificationVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int ringMode = mAudioManager.getRingerMode();
        SoundStatusBean soundStatusBean = new SoundStatusBean(maxStreamNotificationVolume, currentStreamNotificationVolume, ringMode);
        return new SystemSettingsBean(resultForSystemCheckList, soundStatusBean);
    }

    /**
     * Stops every spinner and sets the main icon: over-time wins over checkStatus, and otherwise
     * checkStatus picks the finish icon or the orange icon.
     */
    private void stopLoading(boolean checkStatus, boolean isOverTime) {
        mMainLoadingImage.clearAnimation();
        // The finished text is set first and is replaced with the over-time text in the over-time
        // case.
        mMainLoadingText.setText(R.string.chatui_check_settings_check_status_finish);
        if (isOverTime) {
            mMainLoadingImage.setImageResource(R.drawable.chatui_check_settings_over_time);
            mMainLoadingText.setText(R.string.chatui_check_settings_check_status_over_time);
        } else {
            if (checkStatus) {
                mMainLoadingImage.setImageResource(R.drawable.chatui_check_settings_finish);
            } else {
                mMainLoadingImage.setImageResource(R.drawable.chatui_check_settings_loading_finish_orange_icon);
            }
        }
        // Each row spinner is stopped and hidden so the result text can take its place.
        mNetworkStatusLoadingImage.clearAnimation();
        mNetworkStatusLoadingImage.setVisibility(View.GONE);
        mNotificationStatusLoadingImage.clearAnimation();
        mNotificationStatusLoadingImage.setVisibility(View.GONE);
        mSoundStatusLoadingImage.clearAnimation();
        mSoundStatusLoadingImage.setVisibility(View.GONE);
        mStrongRemindSwitchLoadingImage.clearAnimation();
        mStrongRemindSwitchLoadingImage.setVisibility(View.GONE);
        mStrongRemindStrategyLoadingImage.clearAnimation();
        mStrongRemindStrategyLoadingImage.setVisibility(View.GONE);
        mStrongRemindTimeLoadingImage.clearAnimation();
        mStrongRemindTimeLoadingImage.setVisibility(View.GONE);
        mPrirevioJiaodianSwitchLoadingImage.clearAnimation();
        mPrirevioJiaodianSwitchLoadingImage.setVisibility(View.GONE);
        mPrirevioJiaodianStrategyLoadingImage.clearAnimation();
        mPrirevioJiaodianStrategyLoadingImage.setVisibility(View.GONE);
        mPrirevioJiaodianTimeLoadingImage.clearAnimation();
        mPrirevioJiaodianTimeLoadingImage.setVisibility(View.GONE);

        //  TTS
        mTTSTimeLoadingImage.clearAnimation();
        mTTSTimeLoadingImage.setVisibility(View.GONE);
        mTTSSwitchLoadingImage.clearAnimation();
        mTTSSwitchLoadingImage.setVisibility(View.GONE);
    }

    /**
     * Puts the screen in the loading state: blue spinner, check-going text, hidden results and
     * buttons, and a rotating icon on every row.
     */
    private void startLoading() {
        mMainLoadingImage.setImageResource(R.drawable.chatui_check_settings_loading_blue_icon);
        mMainLoadingText.setText(R.string.chatui_check_settings_check_status_going);
        mSelfCheckContainer.setVisibility(View.GONE);
        mResultButtonContainer.setVisibility(View.GONE);

        setLoadingAnimation(mMainLoadingImage);
        setLoadingAnimation(mNetworkStatusLoadingImage);
        setLoadingAnimation(mNotificationStatusLoadingImage);
        setLoadingAnimation(mSoundStatusLoadingImage);
        setLoadingAnimation(mStrongRemindSwitchLoadingImage);
        setLoadingAnimation(mStrongRemindStrategyLoadingImage);
        setLoadingAnimation(mStrongRemindTimeLoadingImage);
        setLoadingAnimation(mPrirevioJiaodianSwitchLoadingImage);
        setLoadingAnimation(mPrirevioJiaodianStrategyLoadingImage);
        setLoadingAnimation(mPrirevioJiaodianTimeLoadingImage);
        //TTS
        setLoadingAnimation(mTTSSwitchLoadingImage);
        setLoadingAnimation(mTTSTimeLoadingImage);

    }

    /**
     * Hides every result text, hint and container, so a new run starts from an empty result area.
     */
    private void closeResult() {
        mNetworkStatusResult.setVisibility(View.GONE);
        mNetWorkStatusHint.setVisibility(View.GONE);
        mNetworkStatusResultHintContainer.setVisibility(View.GONE);
        mNotificationResult.setVisibility(View.GONE);
        mMsgNotificationItemContainer.setVisibility(View.GONE);
        mSoundStatusResult.setVisibility(View.GONE);
        mStrongRemindSwitchResult.setVisibility(View.GONE);
        mStrongRemindStrategyResult.setVisibility(View.GONE);
        mStrongRemindTimeResult.setVisibility(View.GONE);
        mStrongRemindTimeHintContainer.setVisibility(View.GONE);
        mTTSSwitchResult.setVisibility(View.GONE);
        mTTSTimeResult.setVisibility(View.GONE);
        mTTSTimeHintContainer.setVisibility(View.GONE);
        mPrirevioJiaodianSwitchResult.setVisibility(View.GONE);
        mPrirevioJiaodianStrategyResult.setVisibility(View.GONE);
        mPrirevioJiaodianTimeResult.setVisibility(View.GONE);
        mPrirevioJiaodianTimeHintContainer.setVisibility(View.GONE);
        mSelfCheckContainer.setVisibility(View.GONE);
        mResultButtonContainer.setVisibility(View.GONE);
    }

    /**
     * Clearing first keeps repeated runs from stacking animations; each turn takes 1600 ms around
     * the image centre and repeats without end.
     */
    private void setLoadingAnimation(ImageView loadingImage) {
        loadingImage.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1600);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.startAnimation(rotateAnimation);
    }

    /**
     * Renders a finished run unless the time-out has already fired, and computes the overall pass
     * state that the finish button uses.
     */
    private void showCheckSettingResult(CheckSettingsResultBean bean, boolean netStatusGood, final long ping) {
        if (isOverTime) {
            return;
        }
        mCheckFinalStatus = true;
        // Example with thresholds 50/80: no notification problems, a good connection and a ping of
        // 65 gives true; the same with a ping of 90 gives false.
        mCheckSystemStatus = bean.systemSettingsBean != null
                && CollectionUtil.isEmpty(bean.systemSettingsBean.mResultForSystemCheck)
                && netStatusGood
                && ping <= ping_for_normal;
        stopLoading(mCheckSystemStatus, isOverTime);
        refreshSystemSettingsUi(bean.systemSettingsBean, netStatusGood, ping, ping_for_good, ping_for_normal);
        // This must run before refreshTTSSettingsUi, because it sets mTTSOpenFlag, which decides
        // whether the TTS section is shown.
        refreshStrongRemindSettingsUi(bean.strongeRemindOptionBean);
        refreshTTSSettingsUi(bean.ttsConfigBean);
        refreshPrireVioJiaoDianSettingsUi(bean.weChatSettingsBean);
        showResultButtonContainer();
        mSelfCheckContainer.setVisibility(View.VISIBLE);

        // Both exposure events send 1 for a passed check and 2 otherwise, and the item event also
        // sends 1 only when the local notification check found no problem.
        if (!mHasExposuredFlag) {
            //模块曝光
            //进模块曝光上报的行为
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onSettingsCheckManagerPageExposure(mCheckSystemStatus ? 1 : 2);
            //设置项曝光上报
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onSettingCheckManagerSettingItemsExposure(mCheckSystemStatus ? 1 : 2, getString(R.string.chatui_check_settings_network_ping, String.valueOf(ping)),
                            null != bean.systemSettingsBean && CollectionUtil.isEmpty(bean.systemSettingsBean.mResultForSystemCheck) ? 1 : 2);
        }
        mHasExposuredFlag = true;
    }

    /**
     * True when RomUtil reports HarmonyOS with a version number above 6; it logs both version
     * readings for diagnosis.
     */
    private boolean isHarmonyOs3() {
        boolean isHarmony = RomUtil.isHarmonyOs();
        int harmonyOsVersion = RomUtil.getHarmonyOsVersion();
        Logg.i(TAG, "isHarmonyOs:" + isHarmony + ";version1 = " + harmonyOsVersion + ";version2 = " + RomUtil.getHarmonyVersion());
        return isHarmony && harmonyOsVersion > 6;
    }

    /**
     * Rates the network with two thresholds, then shows notification problems as rows and rates
     * the sound state.
     */
    private void refreshSystemSettingsUi(SystemSettingsBean bean, boolean netStatusGood, final long ping, int ping_value_min, int ping_value_max) {
        mNetworkStatusResult.setVisibility(View.VISIBLE);
        // Example with min 50 and max 80: a ping of 40 is good, 50 to 80 is average, and 81 or
        // more is bad with the extra hint; the ping text is shown in all three cases.
        if (netStatusGood) {
            if (ping > ping_value_max) {
                mNetworkStatusResult.setText(R.string.chatui_check_settings_status_bad);
                mNetworkStatusResult.setTextColor(getResources().getColor(R.color.chatui_check_settings_orange));
                mNetWorkStatusHint.setVisibility(View.VISIBLE);
                mNetworkStatusResultHintContainer.setVisibility(View.VISIBLE);
                mNetworkStatusResultHint.setText(getString(R.string.chatui_check_settings_network_ping, String.valueOf((ping))));
            } else if (ping >= ping_value_min) {
                mNetworkStatusResult.setText(R.string.chatui_check_settings_status_average);
                mNetworkStatusResult.setTextColor(getResources().getColor(R.color.chatui_gray_999999));
                mNetWorkStatusHint.setVisibility(View.GONE);
                mNetworkStatusResultHintContainer.setVisibility(View.VISIBLE);
                mNetworkStatusResultHint.setText(getString(R.string.chatui_check_settings_network_ping, String.valueOf((ping))));
            } else {
                mNetworkStatusResult.setText(R.string.chatui_check_settings_status_good);
                mNetworkStatusResult.setTextColor(getResources().getColor(R.color.chatui_gray_999999));
                mNetWorkStatusHint.setVisibility(View.GONE);
                mNetworkStatusResultHintContainer.setVisibility(View.VISIBLE);
                mNetworkStatusResultHint.setText(getString(R.string.chatui_check_settings_network_ping, String.valueOf((ping))));
            }
        } else {
            // No successful probe: rated bad with the no-network hint and no ping value.
            mNetworkStatusResult.setText(R.string.chatui_check_settings_status_bad);
            mNetworkStatusResult.setTextColor(getResources().getColor(R.color.chatui_check_settings_orange));
            mNetWorkStatusHint.setVisibility(View.GONE);
            mNetworkStatusResultHintContainer.setVisibility(View.VISIBLE);
            mNetworkStatusResultHint.setText(R.string.chatui_check_settings_no_network_hint);
        }

        // On the HarmonyOS case the whole notification section, its title and divider are hidden.
        if (isHarmonyOs3()) {
            mNotificationResult.setVisibility(View.GONE);
            mMsgNotificationItemContainer.setVisibility(View.GONE);
            mMsgNotificationItemTitle.setVisibility(View.GONE);
            mNotificationDividerLineImage.setVisibility(View.GONE);
            if (CollectionUtil.isEmpty(bean.mResultForSystemCheck)) {
                bean.mResultForSystemCheck.clear();
            }
        } else {
            mNotificationResult.setVisibility(View.VISIBLE);
            mMsgNotificationItemTitle.setVisibility(View.VISIBLE);
            mNotificationDividerLineImage.setVisibility(View.VISIBLE);
            // An empty list shows the single passed text; otherwise there is one row per problem
            // and the passed text is hidden.
            if (CollectionUtil.isEmpty(bean.mResultForSystemCheck)) {
                mMsgNotificationItemContainer.setVisibility(View.GONE);
                mNotificationResult.setVisibility(View.VISIBLE);
            } else {
                mMsgNotificationItemContainer.setVisibility(View.VISIBLE);
                mNotificationResult.setVisibility(View.GONE);
                // Rows from an earlier run are removed first so a rerun does not add duplicates.
                mMsgNotificationItemContainer.removeAllViews();
                for (final NotificationCheckInfo info : bean.mResultForSystemCheck) {
                    // Each row shows the channel name and check result, and its action logs the
                    // channel name and opens the setting intent the check supplied.
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.chatui_item_check_settings_msg_notification, null);
                    ((TextView) itemView.findViewById(R.id.chatui_check_settings_msg_notification_item_title)).setText(info.channelName.toString() + ":" + info.checkResult);
                    ((TextView) itemView.findViewById(R.id.chatui_check_settings_msg_notification_item_result)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //检测项目点击上报
                            ChatUiSdk.getChatStatisticalAnalysisDependency()
                                    .onSettingCheckManagerSettingItemsClick(String.valueOf(info.channelName));

                            NotificationSettingManagerActivity.this.startActivity(info.settingIntent);
                        }
                    });
                    mMsgNotificationItemContainer.addView(itemView);
                }
            }
        }

        mSoundStatusResult.setVisibility(View.VISIBLE);
        // Example: a maximum volume of 7 and a current volume of 2 give 0.286, which is rated bad;
        // a current volume of 3 gives 0.429, which is good if the ringer mode is normal.
        float soundStatus = ((float) bean.mSoundStatusBean.mCurrentAlarmVolume) / ((float) bean.mSoundStatusBean.mMaxAlarmVolume);
        mSoundStatusLoadingImage.setVisibility(View.GONE);
        mSoundStatusResult.setVisibility(View.VISIBLE);
        // Good needs both the normal ringer mode and more than 30 percent of the maximum volume;
        // silent or vibrate mode is always bad.
        if (bean.mSoundStatusBean.mRingerMode == AudioManager.RINGER_MODE_NORMAL && soundStatus > 0.3) {
            mSoundStatusResult.setText(R.string.chatui_check_settings_status_good);
            mSoundStatusResult.setTextColor(getResources().getColor(R.color.chatui_quick_func_text));
            mSoundStatusHint.setVisibility(View.GONE);
        } else {
            mSoundStatusResult.setText(R.string.chatui_check_settings_status_bad);
            mSoundStatusResult.setTextColor(getResources().getColor(R.color.chatui_check_settings_orange));
            mSoundStatusHint.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows the strong reminder switch, strategy and time, or a failure hint when the config did
     * not arrive, and sets mTTSOpenFlag for the TTS section that follows.
     */
    private void refreshStrongRemindSettingsUi(StrongeRemindOptionBean strongeRemindOptionBean) {
        if (null != strongeRemindOptionBean) {
            mStrongRemindSwitchResult.setVisibility(View.VISIBLE);
            mStrongRemindStrategyResult.setVisibility(View.VISIBLE);
            mStrongRemindTimeResult.setVisibility(View.VISIBLE);

            // A switch_status of 1 means on; any other value is treated as off.
            if (strongeRemindOptionBean.switch_status == 1) {
                setTextView(mStrongRemindSwitchResult, getString(R.string.chatui_check_settings_open), false, false, getResources().getColor(R.color.chatui_new_light_black));
                //判断策略
                List<StrongeRemindOptionBean.StrategyBean> beans = strongeRemindOptionBean.strategy;
                // Only a strategy whose detail equals the fixed text shown here changes the
                // strategy item and mTTSOpenFlag; other entries are skipped.
                for (StrongeRemindOptionBean.StrategyBean bean : beans) {
                    if (null != bean && TextUtils.equals(bean.detail, "每个用户当天每一条消息")) {
                        // With this strategy on, mTTSOpenFlag becomes false and the TTS section is
                        // hidden.
                        if (bean.switch_status == 1) {
                            mTTSOpenFlag = false;
                            setTextView(mStrongRemindStrategyResult, getString(R.string.chatui_check_settings_open), false, false, getResources().getColor(R.color.chatui_new_light_black));

                        } else {
                            mTTSOpenFlag = true;
                            setTextView(mStrongRemindStrategyResult, getString(R.string.chatui_check_settings_close_and_set), true, true, getResources().getColor(R.color.chatui_check_settings_orange));
                        }
                    }
                }

                // 开启
                String time = strongeRemindOptionBean.begin_time + "-" + strongeRemindOptionBean.end_time;
                // The time shows begin_time and end_time joined with a dash.
                mStrongRemindTimeHintContainer.setVisibility(View.VISIBLE);
                mStrongRemindTimeResult.setText(time);

            } else {
                //  强提醒关闭
                mTTSOpenFlag = true;
                // The off state makes only the switch a clickable orange link with an arrow;
                // strategy and time show plain closed text.
                setTextView(mStrongRemindSwitchResult, getString(R.string.chatui_check_settings_close_and_set), true, true, getResources().getColor(R.color.chatui_check_settings_orange));
                setTextView(mStrongRemindStrategyResult, getString(R.string.chatui_check_settings_close), false, false, getResources().getColor(R.color.chatui_new_light_black));
                setTextView(mStrongRemindTimeResult, getString(R.string.chatui_check_settings_close), false, false, getResources().getColor(R.color.chatui_new_light_black));
                mStrongRemindTimeHintContainer.setVisibility(View.GONE);
            }
        } else {
            // A null bean means the request failed or was rejected; only the switch row stays
            // visible, showing the failure hint.
            mTTSOpenFlag = true;
            // 获取接口失败
            mStrongRemindSwitchResult.setVisibility(View.VISIBLE);
            setTextView(mStrongRemindSwitchResult, getString(R.string.chatui_check_settings_no_network_hint), false, false
                    , getResources().getColor(R.color.chatui_check_settings_orange));
            mStrongRemindStrategyResult.setVisibility(View.GONE);
            mStrongRemindTimeResult.setVisibility(View.GONE);
            mStrongRemindTimeHintContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the TTS switch and time only while mTTSOpenFlag is true; a null config shows the
     * failure hint on the switch row.
     */
    private void refreshTTSSettingsUi(TtsConfigBean ttsConfigBean) {

        if (!mTTSOpenFlag) {
            //不显示 TTS container
            mTTSContainer.setVisibility(View.GONE);
        } else {
            if (null != ttsConfigBean) {
                mTTSContainer.setVisibility(View.VISIBLE);
                mTTSSwitchResult.setVisibility(View.VISIBLE);
                mTTSTimeResult.setVisibility(View.VISIBLE);

                // When the switch is on, the time row shows begin_time and end_time joined with a
                // dash.
                if (ttsConfigBean.switch_status == 1) {
                    setTextView(mTTSSwitchResult, getString(R.string.chatui_check_settings_open), false, false, getResources().getColor(R.color.chatui_new_light_black));
                    String time = ttsConfigBean.begin_time + "-" + ttsConfigBean.end_time;
                    mTTSTimeHintContainer.setVisibility(View.VISIBLE);
                    mTTSTimeResult.setText(time);
                } else {
                    // When off, the switch becomes a clickable orange link with an arrow and the
                    // time shows plain closed text.
                    setTextView(mTTSSwitchResult, getString(R.string.chatui_check_settings_close_and_set), true, true, getResources().getColor(R.color.chatui_check_settings_orange));
                    setTextView(mTTSTimeResult, getString(R.string.chatui_check_settings_close), false, false, getResources().getColor(R.color.chatui_new_light_black));
                    mTTSTimeHintContainer.setVisibility(View.GONE);
                }
            } else {
                // 获取接口失败
                mTTSSwitchResult.setVisibility(View.VISIBLE);
                setTextView(mTTSSwitchResult, getString(R.string.chatui_check_settings_no_network_hint), false, false
                        , getResources().getColor(R.color.chatui_check_settings_orange));
                mTTSTimeResult.setVisibility(View.GONE);
                mTTSTimeHintContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same three states as the strong reminder: enabled, disabled, or failure hint when the config
     * is null.
     */
    private void refreshPrireVioJiaoDianSettingsUi(WeChatSettingsBean weChatSettingsBean) {
        if (null != weChatSettingsBean) {
            mPrirevioJiaodianSwitchResult.setVisibility(View.VISIBLE);
            mPrirevioJiaodianTimeResult.setVisibility(View.VISIBLE);
            mPrirevioJiaodianStrategyResult.setVisibility(View.VISIBLE);
            if (weChatSettingsBean.enable) {
                setTextView(mPrirevioJiaodianSwitchResult, getString(R.string.chatui_check_settings_open), false, false, getResources().getColor(R.color.chatui_new_light_black));
                //判断策略
                if (TextUtils.equals(weChatSettingsBean.notify_strategy, "every")) {
                    setTextView(mPrirevioJiaodianStrategyResult, getString(R.string.chatui_check_settings_open), false, false, getResources().getColor(R.color.chatui_new_light_black));
                } else {
                    setTextView(mPrirevioJiaodianStrategyResult, getString(R.string.chatui_check_settings_close_and_set), true, true, getResources().getColor(R.color.chatui_check_settings_orange));
                }
                // The time shows start_time and end_time joined with a dash.
                String time = weChatSettingsBean.start_time + "-" + weChatSettingsBean.end_time;
                mPrirevioJiaodianTimeHintContainer.setVisibility(View.VISIBLE);
                mPrirevioJiaodianTimeResult.setText(time);
            } else {
                // When disabled, only the switch links to the setting; the strategy and time rows
                // show plain closed text.
                setTextView(mPrirevioJiaodianSwitchResult, getString(R.string.chatui_check_settings_close_and_set), true, true, getResources().getColor(R.color.chatui_check_settings_orange));
                setTextView(mPrirevioJiaodianStrategyResult, getString(R.string.chatui_check_settings_close), false, false, getResources().getColor(R.color.chatui_new_light_black));
                setTextView(mPrirevioJiaodianTimeResult, getString(R.string.chatui_check_settings_close), false, false, getResources().getColor(R.color.chatui_new_light_black));
                mPrirevioJiaodianTimeHintContainer.setVisibility(View.GONE);
            }
        } else {
            // 获取接口失败
            mPrirevioJiaodianSwitchResult.setVisibility(View.VISIBLE);
            setTextView(mPrirevioJiaodianSwitchResult, getString(R.string.chatui_check_settings_no_network_hint), false, false
                    , getResources().getColor(R.color.chatui_check_settings_orange));
            mPrirevioJiaodianTimeResult.setVisibility(View.GONE);
            mPrirevioJiaodianStrategyResult.setVisibility(View.GONE);
            mPrirevioJiaodianTimeHintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets text and colour, shows or clears the right-hand arrow, and turns touch clicks on or
     * off; the listener from initView stays attached either way.
     */
    private void setTextView(TextView textView, String text, boolean showArrow, boolean canClick, int color) {
        //设置右侧arrow
        Drawable drawable_arrow = getResources().getDrawable(R.drawable.chatui_check_settings_time_selector);
        textView.setText(text);
        textView.setTextColor(color);
        if (showArrow) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_arrow, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        textView.setClickable(canClick);
    }


    /**
     * Shows both buttons with the green check-again style, undoing the single recheck button left
     * by the time-out.
     */
    private void showResultButtonContainer() {
        mResultButtonContainer.setVisibility(View.VISIBLE);
        mCheckFinishButton.setVisibility(View.VISIBLE);
        mCheckAgainButton.setText(R.string.chatui_check_settings_button_check_again);
        mCheckAgainButton.setBackground(getResources().getDrawable(R.drawable.chatui_btn_green));
    }


    /**
     * Maps a clicked strong reminder or TTS item to its analytics label; any other id falls
     * through to the TTS time label, which covers the TTS time link.
     */
    private String getStrongRemindOrTTSDigText(int id) {
        //监控文案
        String strongRemind = getString(R.string.chatui_msg_options_stronge_remind);
        String tts = getString(R.string.chatui_tts_prompt);

        if (id == R.id.chatui_check_settings_strong_remind_switch_result) {
            return getString(R.string.chatui_dig_switch, strongRemind);
        } else if (id == R.id.chatui_check_settings_strong_remind_strategy_result) {
            return getString(R.string.chatui_dig_frequency, strongRemind);
        } else if (id == R.id.chatui_check_settings_strong_remind_time_set) {
            return getString(R.string.chatui_dig_time, strongRemind);
        } else if (id == R.id.chatui_check_tts_switch_result) {
            return getString(R.string.chatui_dig_switch, tts);
        } else {
            return getString(R.string.chatui_dig_time, tts);
        }
    }

    //埋点文案
    private String getPrirevioJiaodianDigText(int id) {
        // The switch and strategy ids get their own labels; any other id, which here is the time
        // link, gets the time label.
        String prirevioJiaodianPrefix = getString(R.string.chatui_prirevio_jiaodian_prefix);
        if (id == R.id.chatui_check_settings_prirevio_jiaodian_switch_result) {
            return getString(R.string.chatui_dig_switch, prirevioJiaodianPrefix);
        } else if (id == R.id.chatui_check_settings_prirevio_jiaodian_strategy_result) {
            return getString(R.string.chatui_dig_frequency, prirevioJiaodianPrefix);
        } else {
            return getString(R.string.chatui_dig_time, prirevioJiaodianPrefix);
        }
    }

    /**
     * Sends each click by view id: settings items log an analytics label and open their settings
     * screen, and the buttons rerun or close the check.
     */
    @Override
    public void onClick(View v) {
        // These five items all open the strong reminder options screen, which holds both the
        // strong reminder and TTS settings.
        if (v.getId() == R.id.chatui_check_settings_strong_remind_time_set
                || v.getId() == R.id.chatui_check_settings_strong_remind_strategy_result
                || v.getId() == R.id.chatui_check_settings_strong_remind_switch_result
                || v.getId() == R.id.chatui_check_tts_switch_result
                || v.getId() == R.id.chatui_check_settings_tts_time_set
                ) {
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onSettingCheckManagerSettingItemsClick(getStrongRemindOrTTSDigText(v.getId()));
            MsgStrongeRemindOptionsActivity.startActivity(this);
        } else if (v.getId() == R.id.chatui_check_settings_prirevio_jiaodian_switch_result
                || v.getId() == R.id.chatui_check_settings_prirevio_jiaodian_strategy_result
                || v.getId() == R.id.chatui_check_settings_prirevio_jiaodian_time_set
                ) {
            //微信通知检测项，上报设置点击
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onSettingCheckManagerSettingItemsClick(getPrirevioJiaodianDigText(v.getId()));

            //跳转到北客交点开关
            String WECHAT_NOTIFY_OPTION_H5 = "http://notify-settings.example/wechat";
            // Opens a fixed web page for these settings through the host app's web activity
            // dependency.
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(NotificationSettingManagerActivity.this, null, WECHAT_NOTIFY_OPTION_H5);
        } else if (v.getId() == R.id.chatui_check_settings_check_again) {
            // Logs the button's current text, which is the check-again or the recheck wording
            // depending on how the last run ended.
            ChatUiSdk.getChatStatisticalAnalysisDependency().
                    onSettingCheckManagerButtonClick(String.valueOf(((Button) findViewById(v.getId())).getText()));
            // The TTS section may have been hidden by the last run; it is shown again before the
            // new run decides.
            mTTSContainer.setVisibility(View.VISIBLE);
            checkForSettings();


        } else if (v.getId() == R.id.chatui_check_settings_check_finish) {
            // Fast repeated taps are ignored so the screen does not close twice or open two
            // dialogs.
            if (ClickUtil.isFastDoubleClick(R.id.chatui_check_settings_check_finish)) {
                return;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().
                    onSettingCheckManagerButtonClick(getString(R.string.chatui_check_settings_button_check_finish));

            // When the overall status did not pass, the screen closes at once; when it passed, the
            // hint dialog is shown first.
            if (!mCheckSystemStatus) {
                finish();
            } else {
                showHintDialog();
            }
        } else if (v.getId() == R.id.chatui_check_settings_self_check_whitelist_set) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().
                    onSettingCheckManagerSettingItemsClick(getString(R.string.chatui_check_settings_whitelist_settings));
            WhiteListActivity.startActivity(NotificationSettingManagerActivity.this);
        } else if (v.getId() == R.id.no_net_try_again) {
            // Retries only when the last connectivity callback did not report a loss;
            // checkForSettings still checks availability itself and may show the panel again.
            if (!mIsNoConnectivity) {
                mNoNetConnectImageContainer.setVisibility(View.GONE);
                mContentContainer.setVisibility(View.VISIBLE);
                checkForSettings();
            }
        }
    }

    /**
     * Confirm logs the choice and opens the message notification check screen without closing this
     * one; cancel logs, dismisses and closes this screen; touching outside does not dismiss.
     */
    private void showHintDialog() {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this);
        myAlertDialog.setMessage(R.string.chatui_check_settings_finish_dialog_title);

        myAlertDialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //弹框确定上报
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onSettingCheckManagerDialogButtonClick(getString(R.string.chatui_group_detail_ok_btn));
                CheckMsgNotificationActivity.startActivity(NotificationSettingManagerActivity.this);
            }
        });
        myAlertDialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //弹框取消上报
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onSettingCheckManagerDialogButtonClick(getString(R.string.chatui_group_detail_cancel_btn));
                dialog.dismiss();
                finish();
            }
        });
        myAlertDialog.setCanceledOnTouchOutside(false);
        myAlertDialog.show();
    }

    /**
     * Connectivity callbacks go to connectivityChanged until unregisterConnectivityChangeReceiver
     * is called from onDestroy.
     */
    public void registerConnectivityChangeReceiver() {
        ConnectivityChangeReceiverManager.getInstance().addConnectivityChangeCallback(this);
    }

    /**
     * Besides removing the callback, this unsubscribes every pending request of the screen, so it
     * belongs only in teardown.
     */
    public void unregisterConnectivityChangeReceiver() {
        ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Records the state and, only while a run has not rendered yet, replaces the content with the
     * no-network panel; the null checks cover callbacks that arrive before the views are bound.
     */
    @Override
    public void connectivityChanged(boolean isNoConnectivity) {
        mIsNoConnectivity = isNoConnectivity;
        Logg.i(TAG, "connectivityChange, isNoConnectivity: " + isNoConnectivity);
        if (isNoConnectivity && !mCheckFinalStatus && null != mNoNetConnectImageContainer && null != mContentContainer) {
            mNoNetConnectImageContainer.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);
        }
    }
}
