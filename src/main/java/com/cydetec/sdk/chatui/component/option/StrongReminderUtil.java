/*
 * Shows a full-screen overlay reminder for an incoming chat message, with ringing and vibration,
 * and offers reply, quick-reply and close actions. All state is held in static fields, so there is
 * only one reminder at a time: one reused view, one WindowManager, one in-flight phrase request,
 * one vibrator, one MediaPlayer and one 60-second timer. showStrongReminderPopupWindow first
 * dismisses any current reminder, then adds the view and wires its buttons. Every exit path leads
 * to dismissStrongReminderPopupWindow, which calls closeRingAndVibrator to stop the sound, the
 * vibration and the timer. Quick-reply phrases come from requestCommonLanguage, which always
 * answers through onResponse and falls back to buildDefaultData.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageItemListBean;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.MaxHeightRecyclerView;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 强提醒工具类
 */
public class StrongReminderUtil {
    private static final String TAG = "StrongReminderUtil";

    /**
     * Off/on durations in milliseconds for Vibrator.vibrate: wait 1 s, vibrate 1 s, pause 1 s,
     * vibrate 1 s, then repeat from index 0.
     */
    private static final long[] PATTER = new long[]{1000, 1000, 1000, 1000};
    /**
     * The pending quick-reply phrase request; it is unsubscribed before a new one starts and on
     * dismiss, so a late response does not fill a closed popup.
     */
    private static Subscription sSubscription;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * initializes this class; it only carries the delayed vibration start.
     */
    private static Handler sHandler = new Handler();

    /**
     * Inflated once and reused by every later reminder, so each show must reset its state, such as
     * the quick-reply list visibility.
     */
    private static View sStrongReminderView;
    /**
     * Guards removeView, so the view is removed only while it is attached and dismissing twice
     * does not remove it twice.
     */
    private static boolean sIsShown;
    private static WindowManager sWindowManager;

    /**
     * Safe to call at any time, even when nothing is shown: it always clears the shown flag, stops
     * ring and vibration, and cancels the phrase request, and it catches and logs any Throwable.
     */
    public static void dismissStrongReminderPopupWindow() {
        try {
            if (sIsShown && sWindowManager != null && sStrongReminderView != null) {
                Logg.i(TAG, "dismissStrongReminderPopupWindow,close before");
                sWindowManager.removeView(sStrongReminderView);
            }
            sIsShown = false;
            closeRingAndVibrator();
            if (sSubscription != null && !sSubscription.isUnsubscribed()) {
                sSubscription.unsubscribe();
            }
        } catch (Throwable t) {
            Logg.e(TAG, "dismissStrongReminderPopupWindow error", t);
        }
    }

    /**
     * 是否需要播放强提醒传入的消息音乐
     *
     * @return
     */
    public static boolean isPlayMusic() {
        //如果监测到通话中，将不在手机上弹出声音和震动提示
        boolean isVoiceCallStarted = ChatUiSdk.getChatRtcDependency().isVideoCallingState();
        boolean isVoiceing = !ChatUiSdk.getChatRtcDependency().isIdleState();
        Logg.d(TAG, "showStrongReminderPopupWindow,isVoiceCallStarted:" + isVoiceCallStarted + ",isVoiceing:" + isVoiceing);
        // Suppresses sound only when a video call is active and the RTC state is not idle; for
        // example, videoCalling=true with idle=true still returns true and rings.
        return !(isVoiceCallStarted && isVoiceing);
    }

    /**
     * Reports true only while the ring player exists and is playing; it is false once
     * closeRingAndVibrator has released and cleared the player.
     */
    public static boolean isStrongRemindPlaying() {
        return sMediaPlayer != null && sMediaPlayer.isPlaying();
    }

    /**
     * Replaces any reminder already showing. It attaches the shared view as an overlay, sends an
     * exposure event, wires the buttons to convId and context, fills the avatar, title and
     * content, and starts ring and vibration unless isPlayMusic says a call is active.
     */
    public static void showStrongReminderPopupWindow(final Context context, String title, String content, String avatar, final long convId, long msgId, String port, String extra) {
        Logg.i(TAG, "showStrongReminderPopupWindow");
        // Removing the old reminder first keeps the reused view from being added while it is still
        // attached, because WindowManager.addView rejects a view that already has a parent.
        dismissStrongReminderPopupWindow();
        // Inflated with a null parent because the window manager, not a view group, becomes its
        // parent.
        if (sStrongReminderView == null) {
            sStrongReminderView = LayoutInflater.from(context).
                    inflate(R.layout.chatui_view_strong_reminder_popup, null);
        }
        if (sWindowManager == null) {
            // Uses the application context, so the cached WindowManager does not hold on to the
            // first caller's Activity.
            sWindowManager = (WindowManager) context.getApplicationContext().getSystemService(context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The window takes focus and touches, and this flag only flips its input-method
        // interaction; MATCH_PARENT on both sides makes it cover the screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        sWindowManager.addView(sStrongReminderView, layoutParams);
        sIsShown = true;
        Logg.i(TAG, "showStrongReminderPopupWindow,showing");
        ChatUiSdk.getChatStatisticalAnalysisDependency().onExposureStrongRemindEvent(port, convId, msgId, extra, 0);
        final LinearLayout ll_common_language = sStrongReminderView.findViewById(R.id.ll_common_language);
        // Hidden on every show because the reused view may still have the list open from an
        // earlier reminder.
        ll_common_language.setVisibility(View.GONE);
        MaxHeightRecyclerView rv_common_language = sStrongReminderView.findViewById(R.id.rv_common_language);
        //快捷回复列表适配器
        final BottomDialog.BaseDialogListAdapter adapter = new BottomDialog.BaseDialogListAdapter<String>(context) {

            @Override
            protected String getItemData(String data) {
                return data;
            }

        };
        // Tapping a phrase opens the conversation, tagged with the quick-reply stat port, and
        // closes the reminder.
        adapter.setItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(final int position, final String data, View view) {
                Map<String, String> statMap = new HashMap<>();
                statMap.put("port", "im_strongreminder_quickreply");
                IChatFragmentErtrasBuilderActions buildIntentExtras = ChatFragment.buildIntentExtras(JsonTools.toJson(statMap))
                        .convId(convId);
                // A non-empty phrase is passed as a prefilled message; an empty one just opens the
                // chat.
                if (!TextUtils.isEmpty(data)) {
                    buildIntentExtras.msg(-1, data);
                }
                Bundle extras = buildIntentExtras.get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, extras);
                dismissStrongReminderPopupWindow();
            }
        });
        rv_common_language.setLayoutManager(new LinearLayoutManager(context));
        rv_common_language.setAdapter(adapter);

        // Cancel only collapses the phrase list; the reminder, ring and vibration stay active.
        sStrongReminderView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_common_language.setVisibility(View.GONE);
            }
        });
        // Close logs the action and tears everything down through
        // dismissStrongReminderPopupWindow.
        sStrongReminderView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logg.i(TAG, "close:" + convId);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("关闭");
                dismissStrongReminderPopupWindow();
            }
        });
        // Reply opens the conversation with no message, tagged with the plain reply stat port, and
        // then dismisses the popup.
        sStrongReminderView.findViewById(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logg.i(TAG, "replay:" + convId);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("回复ta");
                Map<String, String> statMap = new HashMap<>();
                statMap.put("port", "im_strongreminder_reply");
                Bundle extras = ChatFragment.buildIntentExtras(JsonTools.toJson(statMap))
                        .convId(convId)
                        .get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, extras);
                dismissStrongReminderPopupWindow();
            }
        });
        sStrongReminderView.findViewById(R.id.btn_quick_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("快捷回复");
                // Repeated taps cancel the earlier request, so only the newest response fills the
                // list.
                if (sSubscription != null && !sSubscription.isUnsubscribed()) {
                    sSubscription.unsubscribe();
                }
                // onError is left empty because requestCommonLanguage reports failures through
                // onResponse with the fallback list, so the list is always shown once the request
                // completes.
                sSubscription = requestCommonLanguage(context, convId, new CallBackListener<List<String>>() {
                    @Override
                    public void onError(IMException exception) {
                    }

                    @Override
                    public void onResponse(List<String> response) {
                        ll_common_language.setVisibility(View.VISIBLE);
                        adapter.setDatas(response);
                    }
                });
            }
        });
        // Avatar is loaded at 40dp by 40dp into the reused image view.
        ConvUiHelper.loadAvatar(context, avatar, (ImageView) sStrongReminderView.findViewById(R.id.iv_avatar),
                R.dimen.chatui_dimen_40dp, R.dimen.chatui_dimen_40dp, false);
        ((TextView) sStrongReminderView.findViewById(R.id.tv_name)).setText(title);
        ((TextView) sStrongReminderView.findViewById(R.id.tv_content)).setText(content);
        //根据通话状态决策是否播放音乐
        if (isPlayMusic()) {
            // Ring and vibration keep going until the popup is dismissed or the 60-second timer
            // finishes.
            playRingAndVibrator(context);
        }
    }

    /**
     * Non-null means vibration has been started; closeRingAndVibrator cancels it and sets it back
     * to null.
     */
    private static Vibrator sVibrator;

    /**
     * Non-null means a ring player exists; it is created lazily and set to null again after
     * release.
     */
    public static MediaPlayer sMediaPlayer;
    private static AudioManager mAudioManager;

    /**
     * Keeps TIMER from being restarted while it is already counting; closeRingAndVibrator sets it
     * back to false.
     */
    private static boolean sIsCountDownTimerStart = false;

    /**
     * Starts vibration after 2 seconds, starts a looping asset sound at once, and arms the
     * 60-second auto-stop. Calling it again while already active creates no second player or
     * vibration.
     */
    public static void playRingAndVibrator(final Context context) {
        //震动
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logg.i(TAG, "start vibrate:" + sVibrator);
                // The null check keeps a second delayed runnable from starting a second vibration
                // pattern.
                if (sVibrator == null) {
                    sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // A repeat index of 0 loops the whole pattern until cancel is called.
                    sVibrator.vibrate(PATTER, 0);
                }
            }
        }, 2 * 1000);
        //响铃
        //获取AudioManager
        if (mAudioManager == null) {
            mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }
        // Only one player is built; if a reminder replaces another, dismiss has already released
        // the old player, so a fresh one is made here.
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
            AssetFileDescriptor fd = null;
            try {
                // openFd needs the asset stored uncompressed; the player reads only the slice
                // given by the start offset and length.
                fd = context.getAssets().openFd("remind_music.mp3");
                sMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                //音频流的策略
                sMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                //是否一直循环播放
                sMediaPlayer.setLooping(true);
                sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logg.i(TAG, "play strong Ring completion");

                    }
                });//播放完成监听器
                sMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        Logg.i(TAG, "play strong Ring onPrepared");
                    }
                });//媒体准备中监听器
                sMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logg.e(TAG, "play strong Ring error: what = " + what + ";extra = " + extra);
                        return false;
                    }
                });//后台获取资源出现错误等无法播放时的监听器。
                // Synchronous prepare, so start can follow at once on this thread; an IOException
                // from it is logged and no sound plays.
                sMediaPlayer.prepare();
                sMediaPlayer.start();
                Logg.i(TAG, "play strong Ring start: currentNotificationVolume = " + mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + ";maxNotificationVoluem = " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
            } catch (IOException e) {
                Logg.e(TAG, "play ring exception : ", e);
            } finally {
                // The descriptor is closed on both the success and the failure path.
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //1min后自动关闭
        if (!sIsCountDownTimerStart) {
            // The first call arms the countdown; closeRingAndVibrator cancels it and clears the
            // flag.
            TIMER.start();
            sIsCountDownTimerStart = true;
        }
    }

    /**
     * Runs once for 60 s with one-second ticks that do nothing; onFinish stops sound and vibration
     * but leaves the overlay on screen.
     */
    private static final CountDownTimer TIMER = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            closeRingAndVibrator();
        }
    };

    /**
     * Stops everything that playRingAndVibrator started, and can be called more than once.
     */
    public static void closeRingAndVibrator() {
        Logg.i(TAG, "closeRingAndVibrator");
        // Also drops a vibration start still waiting in its 2-second delay, so a dismiss before
        // then never vibrates.
        sHandler.removeCallbacksAndMessages(null);
        if (sVibrator != null) {
            Logg.i(TAG, "close vibrator...");
            sVibrator.cancel();
            sVibrator = null;
        }
        if (sMediaPlayer != null) {
            try {
                if (sMediaPlayer.isPlaying()) {
                    Logg.i(TAG, "start stop Ring...");
                    sMediaPlayer.stop();
                }
                // The player is released whether or not it was playing, and the finally block
                // clears the field even if stop or release throws.
                sMediaPlayer.release();
            } catch (IllegalStateException e) {
                Logg.e(TAG, "stop Ring:" + e);
            } finally {
                sMediaPlayer = null;
            }
        }
        // Called on every close, so a manual dismiss also stops the pending auto-stop.
        TIMER.cancel();
        sIsCountDownTimerStart = false;
    }

    /**
     * 请求常用语列表
     *
     * @param convId
     * @param callBack
     */
    public static Subscription requestCommonLanguage(final Context context, final long convId, final CallBackListener<List<String>> callBack) {
        // Uses the grouped phrase endpoint only when the page switch is on and the stored message
        // config exists with v2_phrase_switch set; otherwise it uses the older endpoint.
        UserConfigInfo msgConfig = UserConfigSP.getInstance(context).getMsgConfig();
        if (ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.conv.chat.use_common_language_group", false)
                && msgConfig != null && msgConfig.v2_phrase_switch) {
            // Network work runs on the IM scheduler and results arrive on the main thread, so the
            // callback may touch views.
            return IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                    .checkUsefulExpressionByGroup("0", convId, null)
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse<CommonLanguageItemListBean>>() {
                        @Override
                        public void call(BaseResponse<CommonLanguageItemListBean> response) {
                            if (response != null) {
                                // Only errno 0 with a non-empty list counts as success; any other
                                // result gets the fallback list.
                                if (response.errno == 0 && response.data != null && response.data.list != null && response.data.list.size() > 0) {
                                    //只保留5条
                                    List<String> resultList = new ArrayList<>();
                                    List<CommonLanguageItem> list = response.data.list;
                                    // Keeps at most the first five phrases: a list of 8 gives 5, a
                                    // list of 3 gives all 3.
                                    for (int i = 0; i < 5 && i < list.size(); i++) {
                                        resultList.add(list.get(i).phrase);
                                    }
                                    callBack.onResponse(resultList);
                                } else {
                                    // Error responses, a null response and thrown errors all reply
                                    // through onResponse with the single default phrase, never
                                    // through onError.
                                    callBack.onResponse(buildDefaultData(context));
                                    Logg.e(TAG, "requestCommonLanguageV2 list fail errorCode = ", response.error);
                                }
                            } else {
                                callBack.onResponse(buildDefaultData(context));
                                Logg.e(TAG, "requestCommonLanguageV2 list fail, response = null");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callBack.onResponse(buildDefaultData(context));
                            Logg.e(TAG, "requestCommonLanguageV2 list fail", throwable);
                        }
                    });
        } else {
            // This path sends the conversation id as a string and an empty keyword.
            return IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                    .checkUsefulExpression(String.valueOf(convId), StringUtil.trim(""), null)
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                        @Override
                        public void call(BaseResponse<CommonLanguageInfo> response) {
                            if (response != null) {
                                if (response.errno == 0 && response.data != null && response.data.voList != null && response.data.voList.size() > 0) {
                                    //只保留5条
                                    List<String> resultList = new ArrayList<>();
                                    List<CommonLanguageItem> list = response.data.voList;
                                    // The same five-phrase cap applies to voList.
                                    for (int i = 0; i < 5 && i < list.size(); i++) {
                                        resultList.add(list.get(i).phrase);
                                    }
                                    callBack.onResponse(resultList);
                                } else {
                                    callBack.onResponse(buildDefaultData(context));
                                    Logg.e(TAG, "requestCommonLanguage list fail errorCode = ", response.error);
                                }
                            } else {
                                callBack.onResponse(buildDefaultData(context));
                                Logg.e(TAG, "requestCommonLanguage list fail, response = null");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callBack.onResponse(buildDefaultData(context));
                            Logg.e(TAG, "requestCommonLanguage list fail", throwable);
                        }
                    });
        }
    }

    /**
     * 兜底数据
     *
     * @param context
     * @return
     */
    public static List<String> buildDefaultData(Context context) {
        // Returns a one-item list holding the localized chatui_hello string, so the quick-reply
        // list is never empty.
        List<String> resultList = new ArrayList<>();
        resultList.add(context.getString(R.string.chatui_hello));
        return resultList;
    }

    /**
     * Returns pretty-printed JSON with the current and maximum notification-stream volume.
     */
    public static String getVolumeInfo() {
        Map<String, Integer> map = new HashMap<>();
        // Gets the AudioManager from the held application context if no reminder has played yet.
        if (mAudioManager == null && ContextHolder.appContext() != null) {
            mAudioManager = ((AudioManager) ContextHolder.appContext().getSystemService(Context.AUDIO_SERVICE));
        }
        if (mAudioManager != null) {
            map.put("notificationVolume", mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            map.put("maxVolume", mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        }
        // If no context was available, the map stays empty and the JSON has no volume keys.
        return JsonTools.toPrettyJsonString(map);
    }

}
