/*
 * Handles call commands while no call is active, for both outgoing and incoming calls. An outgoing
 * dial is checked for network, busy state and, for video on a non-wifi network, the user's consent
 * to mobile data. It then asks for permissions, opens the caller screen, moves the controller to
 * SponsorSendingState and sends the call command. An incoming call from a command or a push is
 * checked for type and busy state, then goes to a permission prompt; a command may first show an
 * overlay banner with ring and vibration. Once permission is granted, the controller moves to
 * ReceiverWaitState. The fields denyingPermmission, hasCanceled and receiveCallId, and the ring
 * resources, are shared across these callbacks.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.IMakeCallCallback;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.MakeCallCallbackType;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallNewCalledActivity;
import com.cydetec.sdk.chatui.component.voip.util.AudioUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.PermissionActivity;
import com.cydetec.sdk.chatui.view.TransparentActivity;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IdleState extends BaseState {

    private static final String TAG = "IdleState";

    /**
     * Vibration pattern for Vibrator.vibrate: wait 1000 ms, vibrate 1000 ms, pause 1000 ms,
     * vibrate 1000 ms. Repeat index 0 loops it until cancel.
     */
    private static final long[] PATTER = new long[]{1000, 1000, 1000, 1000};

    /**
     * Only receiveCallCmd, the banner callbacks and requestPermissionAndReceiveCall read or write
     * this flag; the push path never checks or sets it.
     */
    private boolean denyingPermmission = false;

    /**
     * The banner view added by showVoipFloatToast; removeView sets it back to null once it removes
     * any tracked view.
     */
    private View curFloatView;

    /**
     * Assigned only when a banner is built, so it stays null until the first banner; removeView
     * accepts a null manager.
     */
    private WindowManager windowManager;

    /**
     * Views currently added to the window manager. Membership decides whether removeView, the tap,
     * the fling and the 60 s timeout still have something to detach, so a second removal does
     * nothing.
     */
    private final List<View> VIEWS = new ArrayList<>();

    /**
     * Main-thread handler that runs the delayed vibration start and the banner timeout.
     */
    private Handler sHandler = new Handler(Looper.getMainLooper());

    private AudioManager mAudioManager;

    private Vibrator sVibrator;

    private MediaPlayer sMediaPlayer;

    /**
     * Kept so closeRingAndVibrator can drop the vibration start if it has not fired yet.
     */
    private Runnable sVibrateTask;

    /**
     * Set by receiveCancelCallCmd and read only after a permission grant, so a call cancelled
     * while the prompt was open never reaches ReceiverWaitState.
     */
    private boolean hasCanceled;

    /**
     * Returned by getCallId; each receive path sets it on entry, and resetReceiveInfo clears it.
     */
    private String receiveCallId;


    public IdleState(ICallStateController controller) {
        super(controller);
    }

    //根据语音聊天和视频聊天给出不同的权限请求
    private String[] getPermissions(String callingType) {
        // Only the exact string "video_call" adds CAMERA; "s2e", "e2s", null or any other type
        // asks for RECORD_AUDIO alone.
        if (TextUtils.equals(callingType, "video_call")) {
            return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /**
     * Refuses the dial in a fixed order: no network gives ERR_NO_NET with the text "no net", and a
     * busy state gives ERR_BUSY. Each refusal shows a toast and, when a callback is given, passes
     * it the JSON of a BaseResponseInfo. Otherwise the dial continues asynchronously through the
     * prompt callbacks.
     */
    @Override
    public void makeCallCmdWithCallback(Context context, DialingRequestBean dialingRequestBean, String phoneNum, IMakeCallCallback makeCallCallback) {
        if(!NetworkUtil.isConnected(context)){
            ToastUtil.toast(context, R.string.chatui_voice_call_dialing_not_net);
            if(makeCallCallback!=null){
                BaseResponseInfo info = new BaseResponseInfo();
                info.errno = MakeCallCallbackType.ERR_NO_NET;
                info.error = "no net";
                makeCallCallback.callback(JsonUtil.toJson(info));
            }
            return;
        }
        // Runs before isIdleState is queried, and is given the application context rather than the
        // caller's context.
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        // Any one of the three conditions refuses the dial: the RTC side not idle, the phone busy,
        // or the VR screen prompt.
        if(!ChatUiSdk.getChatRtcDependency().isIdleState() || mController.isPhoneBusy() || mController.isVrScreenPrompt()){
            ToastUtil.toast(context, R.string.chatui_voice_call_dialing_not_allow);
            if(makeCallCallback!=null){
                BaseResponseInfo info = new BaseResponseInfo();
                info.errno = MakeCallCallbackType.ERR_BUSY;
                makeCallCallback.callback(JsonUtil.toJson(info));
            }
            return;
        }
        // Built from the type and ucid before any prompt, so the request later passed to
        // sendCallCmd already carries it.
        dialingRequestBean.trace_Info = new TraceInfoBean(dialingRequestBean.calling_type, dialingRequestBean.calling_ucid);
        //视频通话时，非wifi网络需提示用户当前正在消耗大量流量
        if (TextUtils.equals(dialingRequestBean.calling_type, "video_call") && !NetworkUtil.isWifiConnected(context)) {
            // A true result continues to the permission request. A false result shows no toast and
            // reports the literal errno 3 with "no allow in mobile net" rather than a
            // MakeCallCallbackType constant.
            TransparentActivity.requestPermission(context, new TransparentActivity.RequestListener() {
                @Override
                public void onRequestCallback(boolean hasGuranted) {
                    if(hasGuranted){
                        requestPermissionAndMakeCall(context,dialingRequestBean,phoneNum,makeCallCallback);
                    }else{
                        if(makeCallCallback!=null){
                            BaseResponseInfo info = new BaseResponseInfo();
                            info.errno = 3;
                            info.error = "no allow in mobile net";
                            makeCallCallback.callback(JsonUtil.toJson(info));
                        }
                    }
                }
            });

        }else{
            // Wifi connections and every non-video type skip the mobile data prompt.
            requestPermissionAndMakeCall(context, dialingRequestBean, phoneNum, makeCallCallback);
        }

    }

    /**
     * Same flow with a null callback, so only toasts report a refused dial.
     */
    @Override
    public void makeCallCmd(Context context, DialingRequestBean dialingRequestBean, String phoneNum) {

        makeCallCmdWithCallback(context, dialingRequestBean, phoneNum, null);
    }

    /**
     * Asks for the type's permissions. On grant, and when the API level check or
     * AudioUtil.isVoicePermission passes, it opens the caller screen and starts the outgoing call.
     * A denial, and a failed check, both report ERR_MIC_NO_PERMISSION; only the failed check also
     * shows a toast.
     */
    private void requestPermissionAndMakeCall(final Context context,final DialingRequestBean dialingRequestBean,final String phoneNum, final IMakeCallCallback makeCallCallback){
        PermissionActivity.requestPermission(context, getPermissions(dialingRequestBean.calling_type), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean hasGuranted) {
                if (hasGuranted) {
                    // 只有 targetSdkVersion >= 23 && sdkVersion >= 23 || 通过开关判断有权限，才可以进入通话页面
                    if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || AudioUtil.isVoicePermission()) {
                        // 跳转界面
                        if (TextUtils.equals(dialingRequestBean.calling_type, "e2s")) {
                            // Only "e2s" uses the built-in voice screen; "video_call" and any
                            // other type open through the RTC dependency, which is also given
                            // call_id.
                            BaseCallActivity.startSponsorVoiceCallActivity(context, dialingRequestBean.calling_avatar, dialingRequestBean.calling_name, phoneNum, dialingRequestBean.calling_type);
                        } else {
                            // 调用第三方的拨打电话方法
                            ChatUiSdk.getChatRtcDependency().startSponsorVideoCallActivity(context, dialingRequestBean.call_id, dialingRequestBean.calling_avatar, dialingRequestBean.calling_name, phoneNum, dialingRequestBean.calling_type);
                        }
                        // The new state, which holds the callback, is installed before the call
                        // command is sent.
                        mController.transitionTo(new SponsorSendingState(mController,makeCallCallback));
                        mController.sendCallCmd(dialingRequestBean);

                    } else {
                        ToastUtil.toast(context, R.string.chatui_voice_call_dialing_need_mic_permission);
                        if(makeCallCallback!=null){
                            BaseResponseInfo info = new BaseResponseInfo();
                            info.errno = MakeCallCallbackType.ERR_MIC_NO_PERMISSION;
                            makeCallCallback.callback(JsonUtil.toJson(info));
                        }
                    }
                } else {
                    // A refused permission prompt shows no toast here; the callback alone reports
                    // it.
                    if(makeCallCallback!=null){
                        BaseResponseInfo info = new BaseResponseInfo();
                        info.errno = MakeCallCallbackType.ERR_MIC_NO_PERMISSION;
                        makeCallCallback.callback(JsonUtil.toJson(info));
                    }
                }

            }
        });
    }

    /**
     * Records the call id first, then filters the call. An unsupported type is dropped with no
     * reply, a busy state gets a busy command, and a pending prompt or banner for an earlier call
     * drops this one silently. Each rejection resets the receive info. A call that passes sets
     * denyingPermmission and opens either the prompt or the banner.
     */
    @Override
    public void receiveCallCmd(final Context context,final DialingRequestBean dialingRequestBean) {
        Logg.i(TAG, "receiveCallCmd:" + dialingRequestBean.call_id);
        receiveCallId = dialingRequestBean.call_id;
         //当遇到类型错误时
        if(dialingRequestBean==null|| (!TextUtils.isEmpty(dialingRequestBean.calling_type)&&!TextUtils.equals(dialingRequestBean.calling_type, "video_call")&&!TextUtils.equals(dialingRequestBean.calling_type, "s2e"))){
            Logg.e(TAG,"receive exception CallCmd = " + JsonUtil.toJson(dialingRequestBean));
            resetReceiveInfo();
            return;
        }
        //当前不是idle状态、处于vr录屏状态
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        Logg.i(TAG, "isIdleState = "+ChatUiSdk.getChatRtcDependency().isIdleState()+"; isPhoneBusy = "+mController.isPhoneBusy()+"; isVrScreenPrompt = "+mController.isVrScreenPrompt()+"; denyingPermmission = "+denyingPermmission);
        // Unlike a type error, a busy state sends sendBusyCmd so the caller is told the call was
        // refused.
        if(!ChatUiSdk.getChatRtcDependency().isIdleState()||mController.isPhoneBusy()||mController.isVrScreenPrompt()){
            sendBusyCmd(dialingRequestBean.call_id, dialingRequestBean.trace_Info);
            resetReceiveInfo();
            return;
        }
        //当前处于允许权限页面
        if (denyingPermmission) {
            resetReceiveInfo();
            return;
        }
        // Set before any prompt or float is shown. It is cleared in the permission callback, by
        // the swipe-up reject or when the banner times out, and while it is set every further
        // incoming call is dropped at the check above.
        denyingPermmission = true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        boolean isFroeground = AppUtil.isForeground(context);
        boolean canDrawOverlays = true;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            canDrawOverlays = Settings.canDrawOverlays(context);
        }
        Logg.i(TAG, "isScreen = "+isScreenOn+";isFroeground = "+isFroeground+";canDrawOverlays = "+canDrawOverlays);
        // The prompt opens directly when the screen is on and the app is in the foreground, or
        // whenever overlays are not allowed. Example: screen off with overlays allowed shows the
        // banner. Screen on with the app in the background and overlays allowed also shows the
        // banner.
        if ((isScreenOn&&isFroeground)||!canDrawOverlays) {
            requestPermissionAndReceiveCall(context, dialingRequestBean);
        }else{
            Logg.d(TAG, "showVoipFloatToast");
            // A tap removes the banner before this listener runs. The listener then stops the ring
            // and opens the permission prompt.
            boolean shown = showVoipFloatToast(context, dialingRequestBean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //退出float 页面
                    closeRingAndVibrator();
                    requestPermissionAndReceiveCall(context, dialingRequestBean);
                }
            });
            // The ring starts before the window is added, so a failed banner has to stop it before
            // falling back to the prompt.
            if (!shown) {
                closeRingAndVibrator();
                requestPermissionAndReceiveCall(context, dialingRequestBean);
            }
        }
    }

    /**
     * Inflates the banner, stores it and the window manager in fields for the gesture handlers and
     * removeView, fills in the text, starts the ring and adds the window. A single tap accepts the
     * call and an upward fling rejects it. Any throwable along the way is logged and gives false.
     */
    private boolean showVoipFloatToast(final Context context, final DialingRequestBean dialingRequestBean, final View.OnClickListener onClickListener){
        try {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            curFloatView = LayoutInflater.from(context).inflate(R.layout.chatui_view_voip_float_toast,null);
            final GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Null events are consumed without action.
                    if (e == null) {
                        return true;
                    }

                    // Without a listener, a tap leaves the banner in place.
                    if (onClickListener != null) {
                        removeView(windowManager, curFloatView);
                        onClickListener.onClick(curFloatView);
                    }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if(e1== null || e2 ==null){
                        return true;
                    }
                    float startX = e1.getX();
                    float startY  = e1.getY();
                    float endX= e2.getX();
                    float endY= e2.getY();
                    // Counts as upward when the finger ends higher and the horizontal drift is no
                    // larger than the vertical rise. Example: (100,300) to (140,200) rises 100
                    // with drift 40, so it is upward; (100,300) to (250,200) drifts 150 and is
                    // not.
                    if(startY>endY&&Math.abs(startX-endX)<=startY-endY){
                        // distanceY is the previous Y minus the current Y, so it is positive while
                        // moving up and the content follows the finger.
                        curFloatView.scrollBy(curFloatView.getScrollX(), (int) distanceY);
                        return false;
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if(e1== null || e2 ==null){
                        return true;
                    }
                    float startX = e1.getX();
                    float startY  = e1.getY();
                    float endX= e2.getX();
                    float endY= e2.getY();
                    // Uses the same upward test as onScroll. A fling up clears the flag, removes
                    // the banner, stops the ring and sends busy for this call.
                    if(startY>endY&&Math.abs(startX-endX)<=startY-endY){
                        denyingPermmission = false;
                        removeView(windowManager, curFloatView);
                        closeRingAndVibrator();
                        sendBusyCmd(dialingRequestBean.call_id, dialingRequestBean.trace_Info);
                        return false;
                    }
                    return true;
                }
            });

            // Every touch goes to the detector, and its result is returned as the touch result.
            curFloatView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mGestureDetector.onTouchEvent(event);
                }
            });
            ImageView mIcon = (ImageView) ViewHelper.findView(curFloatView, R.id.iv_icon);
            TextView mTitle = (TextView) ViewHelper.findView(curFloatView, R.id.tv_title);
            TextView mContent = (TextView) ViewHelper.findView(curFloatView, R.id.tv_content);
            ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // The title shows the app's label, and the icon is set to the app's icon.
            mTitle.setText(packageManager.getApplicationLabel(applicationInfo));
            // "video_call" gets the video wording; any other type, including an empty one, gets
            // the voice wording.
            String mimeType =TextUtils.equals(dialingRequestBean.calling_type,"video_call")?context.getString(R.string.chatui_video_call):context.getString(R.string.chatui_voice_call);
            mContent.setText(context.getResources().getString(R.string.chatui_invite_voip_call,dialingRequestBean.calling_name,mimeType));
            mIcon.setImageResource(context.getApplicationInfo().icon);
            playRingAndVibrator(context);
            // A false result here also means the ring is already playing.
            return showCustomToast(windowManager, curFloatView);
        } catch (Throwable throwable) {
            Logg.e(TAG,"showIMNotificationToast error",throwable);
            return false;
        }

    }

    /**
     * Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_SYSTEM_ALERT before that. The
     * window is not focusable, spans the width and sits at the top. If addView throws, the view is
     * not tracked and false is returned.
     */
    public boolean showCustomToast(final WindowManager windowManager, final View view) {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;//这里设置了悬浮窗的位置
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.chatui_AnimFade;

            windowManager.addView(view, params);
            // Tracked only after addView succeeds, so removeView never calls removeView on a
            // window that was not added.
            VIEWS.add(view);

            //1分钟后移除弹窗
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the banner was neither tapped nor flung within 60 000 ms, the flag is
                    // cleared so later calls are accepted again. If it is already gone, only the
                    // removal step runs, and it does nothing.
                    if (VIEWS.contains(view)) {
                        denyingPermmission = false;
                    }
                    removeView(windowManager, view);
                }
            }, 60 * 1000);

            return true;
        } catch (Throwable throwable) {
            Logg.e(TAG,"showCustomToast error",throwable);
            return false;
        }
    }

    /**
     * Acts only on views listed in VIEWS, so calls from the tap, the fling, the timeout and the
     * push path can overlap safely. It clears curFloatView whichever tracked view it removes. With
     * a null manager the view is still dropped from the list, and exceptions are logged.
     */
    private void removeView(final WindowManager windowManager, final View view) {
        if (null == view)
            return;

        try {
            if (VIEWS.contains(view)) {
                if(windowManager!=null){
                    windowManager.removeView(view);
                }
                VIEWS.remove(view);
                curFloatView = null;
            }
        } catch (Throwable throwable) {
            Logg.e(TAG,"removeView error",throwable);
        }

    }

    /**
     * Schedules vibration 2000 ms later and plays the looping asset on the notification stream.
     * Each part is created only when its field is null, so repeated calls do not stack. If loading
     * fails, sMediaPlayer stays set but silent until closeRingAndVibrator releases it.
     */
    public void playRingAndVibrator(final Context context) {
        sHandler.postDelayed(sVibrateTask = new Runnable() {
            @Override
            public void run() {
                Logg.i(TAG, "start vibrate:" + sVibrator);
                // The null check stops a second scheduled task from starting another vibration
                // while one runs.
                if (null == sVibrator) {
                    sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    sVibrator.vibrate(PATTER, 0);
                }
            }
        }, 2000);

        if (null == mAudioManager) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (null == sMediaPlayer) {
            AssetFileDescriptor afd = null;
            // Assigned before the try block, so the field is non-null even when the IOException
            // path is taken.
            sMediaPlayer = new MediaPlayer();
            try {
                afd = context.getAssets().openFd("call_music.mp3");
                sMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                sMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                sMediaPlayer.setLooping(true);
                sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logg.i(TAG, "play strong Ring completion");
                    }
                });
                sMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logg.i(TAG, "play strong Ring onPrepared");
                    }
                });
                sMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logg.e(TAG, "play strong Ring error: what = " + what + ";extra = " + extra);
                        return false;
                    }
                });
                // Prepared synchronously, so start follows at once on the calling thread.
                sMediaPlayer.prepare();
                sMediaPlayer.start();
                // These volumes are read only for the log line.
                int currentNotificationVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                int maxNotificationVoluem = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                Logg.i(TAG, "play strong Ring start: currentNotificationVolume = " + currentNotificationVolume + ";maxNotificationVoluem = " + maxNotificationVoluem);
            } catch (IOException e) {
                Logg.e(TAG, "play ring exception : ", e);
            } finally {
                try {
                    // The descriptor is closed whether or not setDataSource succeeded.
                    if (afd != null) {
                        afd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // start timing task to close ring
        if (!sIsCountDownTimerStart) {
            // The flag stops a second ring call from starting TIMER again while it runs.
            TIMER.start();
            sIsCountDownTimerStart = true;
        }
    }

    /**
     * Every step checks its own state, so this method can run several times in a row. It runs on a
     * tap, a fling, a failed banner, the push accept, and after 60 s from TIMER.
     */
    public void closeRingAndVibrator() {
        Logg.i(TAG, "closeRingAndVibrator");

        // Clears the not-yet-started vibration; any scheduled banner removal is left to run.
        sHandler.removeCallbacks(sVibrateTask);

        if (sVibrator != null) {
            Logg.i(TAG, "close vibrator...");
            // Setting the field to null lets the next ring get a fresh vibrator and start it
            // again.
            sVibrator.cancel();
            sVibrator = null;
        }

        if (null != sMediaPlayer) {
            try {
                // stop runs only while playing, but release runs and the reference is dropped in
                // every case, so the next ring builds a new player.
                if (sMediaPlayer.isPlaying()) {
                    Logg.i(TAG, "start stop Ring...");
                    sMediaPlayer.stop();
                }
                sMediaPlayer.release();
            } catch (IllegalStateException e) {
                Logg.e(TAG, "stop Ring:" + e);
            } finally {
                sMediaPlayer = null;
            }
        }

        // The cleared flag lets the next ring start a new 60 s countdown.
        TIMER.cancel();
        sIsCountDownTimerStart = false;
    }

    /**
     * The flag is cleared first, whatever the result. A denial sends busy. A grant whose prompt
     * took more than 5000 ms to open drops the call without busy or a state change. A grant whose
     * API check fails shows the receiver screen, then sends busy. Every path other than the
     * transition resets the receive info.
     */
    private void requestPermissionAndReceiveCall(final Context context,final DialingRequestBean dialingRequestBean){
        PermissionActivity.requestPermission(context, getPermissions(dialingRequestBean.calling_type), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean hasGuranted) {
                denyingPermmission = false;
                if(!hasGuranted){
                    Logg.i(TAG, "requestPermissionAndReceiveCall not hasGuranted");
                    sendBusyCmd(dialingRequestBean.call_id, dialingRequestBean.trace_Info);
                    resetReceiveInfo();
                }else if(PermissionActivity.startActivityCost>5 * 1000){
                    //请求权限大于5s,走不下去。
                    Logg.i(TAG, "transitionToReceiverWaitState but has start PermissionActivity cost  > 5s");
                    resetReceiveInfo();
                } else{
                    // 只有 targetSdkVersion >= 23 && sdkVersion >= 23 || 通过开关判断有权限，才可以进入通话页面
                    if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || AudioUtil.isVoicePermission()) {
                        // A cancel recorded while the prompt was open ends here with no transition
                        // and no ack.
                        if(hasCanceled){
                            Logg.i(TAG, "transitionToReceiverWaitState but has receive canceled");
                            resetReceiveInfo();
                            return;
                        }
                        // popup_duration is multiplied by 1000, so 30 becomes 30000. The state is
                        // installed before the ack is sent.
                        mController.transitionTo(
                                new ReceiverWaitState(
                                        mController,
                                        new DialingResponseBean(
                                                dialingRequestBean.version,
                                                dialingRequestBean.call_id,
                                                dialingRequestBean.room_id,
                                                dialingRequestBean.calling_avatar,
                                                dialingRequestBean.calling_name,
                                                dialingRequestBean.calling_type,
                                                dialingRequestBean.trace_Info
                                        ),
                                        dialingRequestBean.popup_duration * 1000
                                )
                        );
                        mController.sendCallAckCmd(context, dialingRequestBean);
                    }else{
                        ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                        if(TextUtils.equals(dialingRequestBean.calling_type,"s2e")){
                            // Only "s2e" uses the built-in voice screen; other types go through
                            // the RTC dependency, both with the flags true, false.
                            VoiceCallNewCalledActivity.startReceiverVoiceCallActivity(context, dialingRequestBean.calling_avatar, dialingRequestBean.calling_name, true, false);
                        }else{
                            ChatUiSdk.getChatRtcDependency().startReceiverVideoCallActivity(context, dialingRequestBean.call_id, dialingRequestBean.calling_avatar, dialingRequestBean.calling_name, dialingRequestBean.calling_type,null,null,true,false);
                        }

                        // Busy is sent after the screen is opened, and the receive info is reset.
                        sendBusyCmd(dialingRequestBean.call_id,dialingRequestBean.trace_Info);
                        resetReceiveInfo();
                    }
                }
            }
        });
    }


    /** Whether the timer has started. */
    private boolean sIsCountDownTimerStart = false;
    /** Timer for ring playing. */
    private final CountDownTimer TIMER = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Nothing to do
        }

        // Fires 60 000 ms after start and stops ring and vibration even if nothing else does.
        @Override
        public void onFinish() {
            closeRingAndVibrator();
        }
    };

    /**
     * The idle state never reports busy.
     */
    @Override
    public boolean isBusyState() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Only records the cancel. The ring, the banner and any open prompt continue, and the flag
     * matters only when a grant reaches a hasCanceled check.
     */
    @Override
    public void receiveCancelCallCmd() {
        hasCanceled = true;
    }

    /**
     * Null once resetReceiveInfo has run.
     */
    @Override
    public String getCallId() {
        return receiveCallId;
    }

    /**
     * Leaves denyingPermmission untouched; callers clear it on their own.
     */
    private void resetReceiveInfo(){
        hasCanceled = false;
        receiveCallId = null;
    }

    /**
     * Type and busy checks match receiveCallCmd, but a busy state here sends no busy command.
     * There is no denyingPermmission check and no banner; the call goes straight to the permission
     * prompt.
     */
    @Override
    public void receiveCallFromPush(final Context context,final String callId,final String calling_avatar ,final String calling_name,final String calling_type) {
        Logg.i(TAG, "receiveCallFromPush:" + callId);
        receiveCallId = callId;
        //当遇到类型错误时
        if(!TextUtils.isEmpty(calling_type)&&!TextUtils.equals(calling_type, "video_call")&&!TextUtils.equals(calling_type, "s2e")){
            Logg.e(TAG,"receive exception CallCmd："+" callingType" + calling_type + ";callId = "+ callId);
            resetReceiveInfo();
            return;
        }
        //当前不是idle状态、处于vr录屏状态
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        if(!ChatUiSdk.getChatRtcDependency().isIdleState()||mController.isPhoneBusy()||mController.isVrScreenPrompt()){
            Logg.i(TAG, "receiveCallFromPush is not IdleState or isPhonebusy or isVrScreenPrompt");
            resetReceiveInfo();
            return;
        }
        requestPermissionAndReceivePushCall(context, callId, calling_avatar, calling_name, calling_type);


    }

    /**
     * On grant with the API check passing and no cancel, it opens the receiver screen with the
     * flags false, true, then removes any banner and stops any ring. It then moves to
     * ReceiverWaitState with a fixed 10 000 ms, null version, room 0 and no trace, and sends a
     * query. The startActivityCost limit is not applied here.
     */
    private void requestPermissionAndReceivePushCall(final Context context,final String callId,final String calling_avatar ,final String calling_name,final String calling_type){
        PermissionActivity.requestPermission(context, getPermissions(calling_type), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean hasGuranted) {

                if (hasGuranted) {
                    // 只有 targetSdkVersion >= 23 && sdkVersion >= 23 || 通过开关判断有权限，才可以进入通话页面
                    if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || AudioUtil.isVoicePermission()) {
                        if(hasCanceled){
                            Logg.i(TAG, "transitionToReceiverWaitState but has receive canceled");
                            resetReceiveInfo();
                            return;
                        }

                        if(TextUtils.equals("s2e", calling_type)){
                            VoiceCallNewCalledActivity.startReceiverVoiceCallActivity(context, calling_avatar, calling_name, false, true);
                        }else{
                            ChatUiSdk.getChatRtcDependency().startReceiverVideoCallActivity(context, callId, calling_avatar, calling_name, calling_type,null,null,false,true);
                        }
                        // When no banner exists, curFloatView is null and removeView returns at
                        // once, even with a null manager.
                        removeView(windowManager, curFloatView);
                        closeRingAndVibrator();
                        mController.transitionTo(
                                new ReceiverWaitState(
                                        mController,
                                        new DialingResponseBean(null, callId,0,calling_avatar,calling_name,calling_type,null),10*1000L
                                )
                        );
                        // Sent after the transition, so ReceiverWaitState is current when the
                        // query goes out.
                        mController.sendQueryCmd(callId);
                    }else{
                        ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                        resetReceiveInfo();
                    }
                }else{
                    // A denied push call shows a toast and resets, but sends no busy command.
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                    resetReceiveInfo();
                }
            }

        });
    }
}
