/*
 * Shows a press-and-hold voice input popup that records audio and streams it to speech
 * recognition. Where the finger is released decides the outcome: the audio file is sent as a voice
 * message, the recording is discarded, or the recognized text is shown for confirmation and
 * editing before it is sent as text. The host calls startRecord to show the popup and start the
 * recorder, then forwards each touch event to dispatchTouchEventToView, whose release step stops
 * the recorder. Recorder and recognition callbacks are routed through mUIHandler, which updates
 * the views and advances mRecordState. mGestureState, mNeedSend and isLastAsrResult are shared by
 * these paths and decide which buttons become active once the recording has stopped and the final
 * recognition result or error has arrived.
 */
package com.cydetec.sdk.chatui.view.voiceview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.audio_engine.encoder.AudioEncoderFactory;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.SafeSpannableStringBuilder;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.keyboard.SoftInputUtil;
import com.cydetec.sdk.chatui.view.popup.basepopup.BasePopupWindow;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrRecoderListener;
import com.cydetec.sdk.ljasr.LjAsrRecognitionListener;
import com.cydetec.sdk.ljasr.LjSpeechRecognition;
import com.cydetec.sdk.ljasr.http.AsrRespError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements TextWatcher so the edit box can report edits; afterTextChanged is the only one of its
 * three callbacks with a body.
 */
public class SpeechRecordAndAsrPopupWindow extends BasePopupWindow implements TextWatcher {
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 120;
    private static final String TAG = "SPASPW";

    // 整体录音过程中的状态
    private static final int ACTION_START = 1;
    private static final int ACTION_STOP = 2;
    private static final int ACTION_UPDATE_VOLUME = 3;
    private static final int ACTION_TOO_SHORT = 4;
    private static final int ACTION_DESTROY = 5;
    private static final int ACTION_TIMEOUT = 6;
    private static final int ACTION_NO_PERMISSION = 7;
    private static final int ACTION_CANCEL = 8;
    private static final int ACTION_RECORD_FAILED = 9;

    // 录制状态。INIT->START->STOP->DESTROY
    private int mRecordState = 0;
    // 滑动手势状态
    // 0:发送录音模式
    // 1:取消录音模式
    // 2:未用到:发送识别的文本消息
    // 3: 编辑模式编辑完成后发送识别的文本
    private int mGestureState = 0;

    // 屏幕的尺寸
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Horizontal split in raw pixels. In send-voice mode, a move or release above the trigger line
     * on the right of it goes to text mode, and on the left of it cancels.
     */
    private int mHMiddlePosition;
    // 触发坐标
    private int mVTriggerPosition;

    // 业务对象相关用于统计
    private ConvBean mConvBean;

    // 语音识别相关变量
    private LjSpeechRecognition mSpeechRecognition;
    private LjAsrRecognitionListener mAsrRecognitionListener; // 语音识别结果监听
    private LjAsrRecoderListener mAsrRecoderListener; // 录音的事件监听
    /**
     * Session id, audio key and business id from the current recording; all three are passed
     * together to the correction call when confirmed text is sent.
     */
    private String mLastSessionId;
    private String mLastAudioName;
    // 用于新纤维请求语音输入的标识，每次请求的标识都不一样。由于一次语音输入可能存在并发请求的情况，这里返回的结果，一开始用这个参数作为标识
    private String mBusinesId;

    // 是否允许发送语音，不允许发送，则发送识别后的文本消息。该产品配置决定UI样式
    private boolean mAllowSendVoice;

    // 语音相关数据
    // 语音录制时长
    private int mCurDuration;

    // 语音识别的最后一次结果
    private String mLastAsrIntegrityContent;
    // 判断是否是最后的识别结果
    private Boolean isLastAsrResult = false;
    // 用于发送的最终语音识别结果（如果进行了编辑的话，则是编辑输入的Text）
    private String mFinalAsrResult;
    // 录制文件的地址
    private String mCurTargetFilePath;


    // UI部分
    private MyHandler mUIHandler;

    /**
     * Receives the text when the confirm button is pressed; if it is null, the text is not handed
     * off, but the correction call and dismissal still happen.
     */
    private SpeechInputCallback mSpeechInputCallback;

    /**
     * Wave view inside the result bubble in send-audio mode; onAudioDBChanged feeds it and
     * mCancelWavIcon only while each is visible.
     */
    private VoiceLineView mAudioResultIcon;
    private View mArcLayout;
    private ImageView mIconWave;
    private TextView mTextWave;
    private LinearLayout mToCancelLayout;
    private TextView mToCancelTv;
    private LinearLayout mOptBtnsLayout;
    private LinearLayout mAsrResultLayout;
    private EditText mAsrResultEditText;
    private TextView mAsrResultContentText;
    private View mAsrResultContentArrowBg;
    private ImageView mToCancelIcon;
    private ImageView mConfirmSendBtnIcon;
    private TextView mConfirmSendBtnText;
    private LinearLayout mConfirmSendBtnLayout;
    private LinearLayout mCancelHintLayout;
    private VoiceLineView mCancelWavIcon;
    private TextView mToAsrTv;
    private LinearLayout mCancelBtnLayout;
    private LinearLayout mSendOriginalAudioBtnLayout;
    private TextView mRemainingTimeTextView;

    /**
     * Derives the gesture boundaries from the screen size. For a 1080 by 2340 size, the middle
     * column is x = 540 and the trigger line is y = 2140, so a finger within 200 pixels of the
     * bottom edge is in the default zone.
     */
    public SpeechRecordAndAsrPopupWindow(Activity activity, Context pluginContext, ConvBean convBean, SpeechInputCallback speechInputCallback) {
        super(activity, pluginContext);

        this.mConvBean = convBean;
        this.mSpeechInputCallback = speechInputCallback;
        mScreenWidth = DeviceUtil.getScreenMetrics(pluginContext).x;
        mScreenHeight = DeviceUtil.getScreenMetrics(pluginContext).y;
        Logg.d(TAG, "mScreenWidth = " + mScreenWidth + ";mScreenHeight = " + mScreenHeight);

        mHMiddlePosition = mScreenWidth / 2;
        mVTriggerPosition = mScreenHeight - 200;


        innerInit();
    }

    /**
     * Binds every view once and creates the handler; the handler is tied to the looper of the
     * thread that builds the popup, and all later view changes go through it.
     */
    private void innerInit() {
        setContentView(R.layout.chatui_view_chat_voice_input_layout);
        mArcLayout = findViewById(R.id.arcLayout);
        mIconWave = (ImageView) findViewById(R.id.iconWave);
        mTextWave = (TextView) findViewById(R.id.textWave);

        mToCancelLayout = (LinearLayout) findViewById(R.id.toCancelLayout);
        mToCancelTv = (TextView) findViewById(R.id.toCancelTv);
        mToCancelIcon = (ImageView) findViewById(R.id.toCancelIcon);

        mCancelHintLayout = (LinearLayout) findViewById(R.id.cancelHintLayout);
        mCancelWavIcon = (VoiceLineView) findViewById(R.id.cancelWavIcon);

        mToAsrTv = (TextView) findViewById(R.id.toAsrTv);

        mAsrResultLayout = (LinearLayout) findViewById(R.id.asrResultLayout);
        mAudioResultIcon = (VoiceLineView) findViewById(R.id.audioResultIcon);
        mAsrResultEditText = (EditText) findViewById(R.id.asrResultEditText);

        mAsrResultContentText = (TextView) findViewById(R.id.asrResultContentText);
        mAsrResultContentArrowBg = findViewById(R.id.asrResultContentArrowBg);

        mOptBtnsLayout = (LinearLayout) findViewById(R.id.optBtnsLayout);
        mCancelBtnLayout = (LinearLayout) findViewById(R.id.cancelBtnLayout);
        mSendOriginalAudioBtnLayout = (LinearLayout) findViewById(R.id.sendOriginalAudioBtnLayout);
        mConfirmSendBtnLayout = (LinearLayout) findViewById(R.id.confirmSendBtnLayout);
        mConfirmSendBtnIcon = (ImageView) findViewById(R.id.confirmSendBtnIcon);
        mConfirmSendBtnText = (TextView) findViewById(R.id.confirmSendBtnText);

        mRemainingTimeTextView = (TextView) findViewById(R.id.remainingTimeTextView);

        // getContext() is the Activity the handler holds weakly, so queued messages stop having
        // any effect once that activity has been collected.
        mUIHandler = new MyHandler(getContext());

    }

    /**
     * Maps the finger position to a gesture state. Moves only restyle the popup; the release or
     * cancel event fixes the final state and stops the recorder, and the stop callback later reads
     * that state to decide what happens to the recording. The method returns false for every
     * event.
     */
    public boolean dispatchTouchEventToView(MotionEvent motionEvent) {
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down does not start recording; startRecord does. Here it only reports statistics
                // and sets the mode's default gesture: 0 when audio may be sent, 3 when only text
                // is sent.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatInputAudioPressed(mConvBean);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatSpeechInputAllowSendAudioStartRecordClickEvent(mConvBean, mAllowSendVoice ? 1 : 0);
                if (mAllowSendVoice) {
                    mGestureState = 0;
                } else {
                    mGestureState = 3;
                }
                Logg.d(TAG, "mAllowSendVoice:" + mAllowSendVoice + ";mGestureState = " + mGestureState);
                mNeedSend = true;
                break;
            //在区域中移动
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive before startRecord has shown the popup, or after it was
                // dismissed, are ignored.
                if (!isShowing()) {
                    return false;
                }
                if (mAllowSendVoice) {
                    // Example with middle 540 and trigger 2140: (800, 1500) enters text mode,
                    // (200, 1500) enters cancel mode, and any point below 2140 returns to
                    // send-audio mode. A point exactly on y = 2140, or exactly on x = 540 above
                    // it, matches no branch and leaves the state unchanged.
                    if (x > mHMiddlePosition && y < mVTriggerPosition) {
                        handleAllowSendVoiceAsrGesture();
                    } else if (x < mHMiddlePosition && y < mVTriggerPosition) {
                        handleAllowSendVoiceCancelGesture();
                    } else if (y > mVTriggerPosition) {
                        handleAllowSendVoiceDefaultGesture();
                    }
                } else {
                    // Text-only mode has two zones: above the trigger line cancels, and on or
                    // below it keeps text mode.
                    if (y < mVTriggerPosition) {
                        handleOnlyAsrCancelGesture();
                    } else {
                        handleOnlyAsrDefaultGesture();
                    }
                }
                break;
            //抬起时
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatInputAudioUp(mConvBean);
                // The release position decides the final state. Releasing in the cancel zone also
                // clears mNeedSend, which makes doStopping report a cancel instead of a finished
                // recording.
                if (mAllowSendVoice) {
                    if (x > mHMiddlePosition && y < mVTriggerPosition) {
                        mGestureState = 3;
                    } else if (x < mHMiddlePosition && y < mVTriggerPosition) {
                        mGestureState = 1;
                        mNeedSend = false;
                    } else if (y > mVTriggerPosition) {
                        mGestureState = 0;
                        mToCancelTv.setVisibility(View.GONE);
                    }
                } else {
                    if (y < mVTriggerPosition) {
                        mGestureState = 1;
                        mNeedSend = false;
                    } else {
                        mGestureState = 3;
                        mToCancelTv.setVisibility(View.GONE);
                    }
                }
                // The outcome arrives through the recorder's stop callback, not from this call;
                // doStopping then posts the message that acts on mGestureState.
                stopRecord();

                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Each gesture handler returns at once when the state is already its target, so repeated move
     * events neither redraw nor re-report. The state is set before switchAsrResultLayoutMode
     * because updateAsrResultContentView writes text only while the state is 3.
     */
    private void handleOnlyAsrDefaultGesture() {
        if (mGestureState == 3) {
            return;
        }
        mGestureState = 3;
        mToCancelTv.setVisibility(View.VISIBLE);
        mToCancelTv.setText(getPluginContext().getResources().getString(R.string.chatui_speech_input_editable_hint));
        switchToCancelLayoutToNormal();
        switchAsrResultLayoutMode();
        updateAsrResultContentView(mLastAsrIntegrityContent);
    }

    /**
     * Turns the result bubble small and red, with the wave shown, to signal that lifting here
     * discards the recording.
     */
    private void handleOnlyAsrCancelGesture() {
        if (mGestureState == 1) {
            return;
        }
        mGestureState = 1;
        mToCancelTv.setVisibility(View.VISIBLE);
        switchToCancelLayoutToSelected();
        mToCancelTv.setText(getPluginContext().getResources().getString(R.string.chatui_speech_input_to_cancel_hint));
        switchAsrResultLayoutToCancelWaveMode();
    }

    /**
     * Restores send-audio mode: the cancel hint is hidden and the bubble returns to the small
     * green wave view.
     */
    private void handleAllowSendVoiceDefaultGesture() {
        if (mGestureState == 0) {
            return;
        }
        mGestureState = 0;

        mToCancelTv.setVisibility(View.GONE);
        switchToCancelLayoutToNormal();
        switchToAsrLayoutToNormal();
        switchAudioResultLayoutMode();

        mCancelHintLayout.setVisibility(View.GONE);
        mAsrResultLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Swaps the result bubble for the separate cancel hint layout, whose wave view then takes the
     * volume updates.
     */
    private void handleAllowSendVoiceCancelGesture() {
        if (mGestureState == 1) {
            return;
        }
        mGestureState = 1;

        mToCancelTv.setVisibility(View.VISIBLE);
        switchToCancelLayoutToSelected();
        switchToAsrLayoutToNormal();
        mToCancelTv.setText(getPluginContext().getResources().getString(R.string.chatui_speech_input_to_cancel_hint));

        mCancelHintLayout.setVisibility(View.VISIBLE);
        mAsrResultLayout.setVisibility(View.GONE);
    }

    /**
     * The statistics event fires only on entry into text mode, since repeated moves inside the
     * zone return early. The latest recognized text is shown at once, with the loading marker if
     * the final result has not arrived yet.
     */
    private void handleAllowSendVoiceAsrGesture() {
        if (mGestureState == 3) {
            return;
        }

        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatSpeechInputToAsrEvent(mConvBean);

        mGestureState = 3;
        mCancelHintLayout.setVisibility(View.GONE);
        mToCancelTv.setVisibility(View.GONE);

        switchToAsrLayoutToSelected();
        switchToCancelLayoutToNormal();

        switchAsrResultLayoutMode();
        updateAsrResultContentView(mLastAsrIntegrityContent);
    }


    /**
     * The cancel icon has a normal look and a selected look, switched as the finger leaves or
     * enters the cancel zone.
     */
    private void switchToCancelLayoutToNormal() {
        mToCancelIcon.setBackground(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_bg_speech_input_status_icon_normal));
        mToCancelIcon.setImageDrawable(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_speech_input_cancel_icon));
    }

    private void switchToCancelLayoutToSelected() {
        mToCancelIcon.setBackground(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_bg_speech_input_status_icon_selected));
        mToCancelIcon.setImageDrawable(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_speech_input_cancel_icon_selected));
    }

    /**
     * The to-text button is 64 dp, upright and with white text when idle, and 80 dp, tilted 15
     * degrees and with dark text when the finger is over it; both versions reuse the existing
     * layout params object.
     */
    private void switchToAsrLayoutToNormal() {
        ViewGroup.LayoutParams toAsrTvLayoutParams = mToAsrTv.getLayoutParams();
        mToAsrTv.setRotation(0);
        mToAsrTv.setTextColor(getPluginContext().getResources().getColor(R.color.chatui_white));
        mToAsrTv.setBackground(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_bg_speech_input_status_icon_normal));
        mToAsrTv.setTextSize(18);
        toAsrTvLayoutParams.height = DpUtil.dip2px(getPluginContext(), 64);
        toAsrTvLayoutParams.width = DpUtil.dip2px(getPluginContext(), 64);
        mToAsrTv.setLayoutParams(toAsrTvLayoutParams);
    }

    private void switchToAsrLayoutToSelected() {
        ViewGroup.LayoutParams toAsrTvLayoutParams = mToAsrTv.getLayoutParams();
        mToAsrTv.setRotation(15);
        mToAsrTv.setTextColor(getPluginContext().getResources().getColor(R.color.chatui_black_222222));
        mToAsrTv.setBackground(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_bg_speech_input_status_icon_selected));
        mToAsrTv.setTextSize(24);
        toAsrTvLayoutParams.height = DpUtil.dip2px(getPluginContext(), 80);
        toAsrTvLayoutParams.width = DpUtil.dip2px(getPluginContext(), 80);
        mToAsrTv.setLayoutParams(toAsrTvLayoutParams);
    }


    // 将"取消"的布局定位到左边
    private void initToCancelLayoutLeft() {
        RelativeLayout.LayoutParams toCancelLayoutParams = (RelativeLayout.LayoutParams) mToCancelLayout.getLayoutParams();
        toCancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        toCancelLayoutParams.leftMargin = DpUtil.dip2px(getPluginContext(), 66);
        mToCancelLayout.setLayoutParams(toCancelLayoutParams);
    }

    // 将"取消"的布局定位到中间
    private void initToCancelLayoutMiddle() {
        RelativeLayout.LayoutParams toCancelLayoutParams = (RelativeLayout.LayoutParams) mToCancelLayout.getLayoutParams();
        toCancelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        toCancelLayoutParams.leftMargin = 0;
        mToCancelLayout.setLayoutParams(toCancelLayoutParams);
    }

    /**
     * Hides the bottom wave area; reset and the stop path call it so that only the result bubble
     * and the buttons remain.
     */
    private void hideBottomLayoutContent() {
        mTextWave.setVisibility(View.GONE);
        mIconWave.setVisibility(View.GONE);
        mArcLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the zone targets once recording has stopped and only the option buttons are in use.
     */
    private void hideToAsrAndToCancelLayout() {
        mToAsrTv.setVisibility(View.GONE);
        mToCancelLayout.setVisibility(View.GONE);
        mCancelHintLayout.setVisibility(View.GONE);
    }

    private void showBottomLayoutContent() {
        mTextWave.setVisibility(View.VISIBLE);
        mIconWave.setVisibility(View.VISIBLE);
        mArcLayout.setVisibility(View.VISIBLE);
    }

    // 初始化录音界面
    private void initRecordingView() {
        showBottomLayoutContent();
        mToCancelLayout.setVisibility(View.VISIBLE);
        // With audio allowed, cancel sits on the left and the to-text button on the right,
        // matching the left/right split in dispatchTouchEventToView. In text-only mode, cancel is
        // centered and the bubble starts in text layout.
        if (mAllowSendVoice) {
            mToAsrTv.setVisibility(View.VISIBLE);
            mToCancelTv.setVisibility(View.GONE);
            initToCancelLayoutLeft();
            switchAudioResultLayoutMode();
        } else {
            mToAsrTv.setVisibility(View.GONE);
            mToCancelTv.setVisibility(View.VISIBLE);
            mToCancelTv.setText(getPluginContext().getResources().getString(
                    R.string.chatui_speech_input_editable_hint));
            initToCancelLayoutMiddle();
            switchAsrResultLayoutMode();
        }
    }

    /**
     * Text layout has 13 dp side margins and a height that wraps the content; the little size used
     * for wave and cancel modes has 87 dp margins and a fixed 204 dp height.
     */
    private void switchAsrResultLayoutLargeSize() {
        RelativeLayout.LayoutParams AsrResultLayoutParams = (RelativeLayout.LayoutParams) mAsrResultLayout.getLayoutParams();

        AsrResultLayoutParams.leftMargin = DpUtil.dip2px(getPluginContext(), 13);
        AsrResultLayoutParams.rightMargin = DpUtil.dip2px(getPluginContext(), 13);
        AsrResultLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mAsrResultLayout.setLayoutParams(AsrResultLayoutParams);
    }

    private void switchAsrResultLayoutLittleSize() {
        RelativeLayout.LayoutParams AsrResultLayoutParams = (RelativeLayout.LayoutParams) mAsrResultLayout.getLayoutParams();
        AsrResultLayoutParams.leftMargin = DpUtil.dip2px(getPluginContext(), 87);
        AsrResultLayoutParams.rightMargin = DpUtil.dip2px(getPluginContext(), 87);
        AsrResultLayoutParams.height = DpUtil.dip2px(getPluginContext(), 204);
        mAsrResultLayout.setLayoutParams(AsrResultLayoutParams);
    }

    /**
     * The red background marks the cancel state; the bubble keeps the wave view visible.
     */
    private void switchAsrResultLayoutToCancelWaveMode() {
        showAsrResultLayout(true);
        switchAsrResultLayoutLittleSize();
        mAsrResultContentText.setBackgroundColor(getPluginContext().getResources().getColor(R.color.chatui_speech_input_bg_red));
        mAsrResultContentArrowBg.setBackgroundColor(getPluginContext().getResources().getColor(R.color.chatui_speech_input_bg_red));
    }

    private void switchAudioResultLayoutMode() {
        showAsrResultLayout(true);
        switchAsrResultLayoutLittleSize();
        mAsrResultContentText.setBackgroundColor(getPluginContext().getResources().getColor(R.color.chatui_speechinput_green));
        mAsrResultContentArrowBg.setBackgroundColor(getPluginContext().getResources().getColor(R.color.chatui_speechinput_green));
        mTextWave.setText(R.string.chatui_speech_input_speaking_hint);
    }

    /**
     * Used in send-audio mode for the last ten seconds; setTimeoutTipView hides the wave icon
     * first, so the countdown text takes its place.
     */
    private void switchAsrResultTimeoutTipMode(int remainingTime) {
        mAsrResultContentText.setText(getPluginContext().getResources().getString(
                R.string.chatui_speech_input_reamin_hint_audio, remainingTime));
        mAsrResultContentText.setGravity(Gravity.CENTER);
    }

    /**
     * Undoes switchAsrResultNoContentMode: left-top alignment and no warning icon.
     */
    private void switchAsrResultContentLeftGravityMode() {
        mAsrResultContentText.setGravity(Gravity.LEFT | Gravity.TOP);
        mAsrResultContentText.setCompoundDrawables(null, null, null, null);
        mAsrResultContentText.setCompoundDrawablePadding(0);
    }

    /**
     * Ends with showAsrResultLayout(false), which refreshes the text after the size and gravity
     * have been set.
     */
    private void switchAsrResultLayoutMode() {
        switchAsrResultLayoutLargeSize();
        switchAsrResultContentLeftGravityMode();
        mAsrResultContentText.setBackgroundColor(getPluginContext().getResources().getColor(
                R.color.chatui_speechinput_green));
        mAsrResultContentArrowBg.setBackgroundColor(getPluginContext().getResources().getColor(
                R.color.chatui_speechinput_green));
        mTextWave.setText(R.string.chatui_speech_input_listening_hint);
        showAsrResultLayout(false);
    }


    /**
     * Audio mode shows the wave and empties the text. Text mode hides the wave and fills the text
     * with the latest recognition result, subject to updateAsrResultContentView's checks.
     */
    private void showAsrResultLayout(boolean isAudioMode) {
        mAsrResultLayout.setVisibility(View.VISIBLE);
        mAsrResultContentArrowBg.setVisibility(View.VISIBLE);
        if (isAudioMode) {
            mAudioResultIcon.setVisibility(View.VISIBLE);
            mAsrResultContentText.setText("");
        } else {
            mAudioResultIcon.setVisibility(View.GONE);
            updateAsrResultContentView(mLastAsrIntegrityContent);
        }
        mAsrResultContentText.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the popup with keyboard adaptation turned on; the edit box for recognized text can
     * bring up the soft keyboard.
     */
    private void configAndShowPopupWindowView() {
        setKeyboardAdaptive(true)
                .setKeyboardAdaptionMode(655360)
                .setBackPressEnable(false)
                .showPopupWindow();
    }

    /**
     * Applies each recorder outcome on the handler's thread and moves mRecordState: 2 once
     * recording starts, 3 on any way of stopping, after which destroyTipView sets 4. Messages are
     * dropped once the weakly held activity is gone.
     */
    class MyHandler extends Handler {

        private WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mActivity != null && mActivity.get() != null) {
                switch (msg.what) {
                    case ACTION_START:
                        mRecordState = 2;
                        break;
                    case ACTION_STOP:
                        mRecordState = 3;
                        // arg1 holds the duration in milliseconds and obj the finished file path,
                        // both filled in by doStopping.
                        onRecorderStoppedView(msg.arg1, (String) msg.obj);
                        break;
                    case ACTION_TIMEOUT:
                        setTimeoutTipView(msg.arg1);
                        break;
                    case ACTION_UPDATE_VOLUME:
                        onAudioDBChanged(msg.arg1);
                        break;
                    // Too short shows a toast, then closes the popup. Cancel, failure and missing
                    // permission also close it, which returns the state to 4 so startRecord
                    // accepts a new recording.
                    case ACTION_TOO_SHORT:
                        mRecordState = 3;
                        // 录音时间太短
                        setAudioShortTipView();
                        destroyTipView();
                        break;
                    case ACTION_DESTROY:
                        destroyTipView();
                        break;
                    case ACTION_NO_PERMISSION:
                        mRecordState = 3;
                        //没有权限
                        destroyTipView();
                        //授权失败
                        List<String> permissionName = PermissionUtil.transformText(getPluginContext(), Manifest.permission.RECORD_AUDIO);
                        final String permissionText = getPluginContext().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", permissionName));
                        new AlertDialog.Builder(getPluginContext())
                                .setCancelable(false)
                                .setTitle(R.string.chatui_permission_tips)
                                .setMessage(permissionText)
                                .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LjPermissionUtil.openSettingPage(getContext());
                                    }
                                })
                                .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                    case ACTION_CANCEL:
                        mRecordState = 3;
                        destroyTipView();
                        break;
                    case ACTION_RECORD_FAILED:
                        ToastUtil.toast(getPluginContext(), R.string.chatui_chat_audio_record_failed);
                        mRecordState = 3;
                        destroyTipView();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * 刷新语音识别的文本内容。
     *
     * @param asrText 文本内容
     */
    private void updateAsrResultContentView(String asrText) {
        Logg.d(TAG, "updateAsrResultContentView:" + mAsrResultContentText.getVisibility() + ";mGestureState = " + mGestureState);
        if (isReleased()) {
            return;
        }
        // Text is written only while the plain text view is showing and the state is 3. In audio
        // or cancel mode, or while the edit box is open, the call does nothing, and the latest
        // text waits in mLastAsrIntegrityContent.
        if (mAsrResultContentText.getVisibility() != View.VISIBLE || mGestureState != 3) {
            return;
        }
        // A final result replaces the text only when it is non-empty; an empty final result is
        // handled by initOptBtns, which shows the no-content warning. Interim text gets the
        // loading marker from the string resource appended.
        if (isLastAsrResult) {
            if (!TextUtils.isEmpty(asrText)) {
                mAsrResultContentText.setText(asrText); // 表示最后拿到结果了。直接设置结果
            }
        } else {
            // 不是最后一次，增加"加载中"的标识
            Spanned loadingStyleText = Html.fromHtml(getPluginContext().getResources().getString(R.string.chatui_speech_input_asr_result_loading));
            SafeSpannableStringBuilder contentBuilder = new SafeSpannableStringBuilder(asrText);
            contentBuilder.append(loadingStyleText);
            mAsrResultContentText.setText(contentBuilder);
        }
        // Keeps the newest line visible: when the full text height exceeds the view height, it
        // scrolls by the difference. Example: 320 pixels of text in a 204-pixel view scrolls down
        // 116 pixels. Before the view has a layout, the height is 0 and nothing scrolls.
        int off = getTextViewHeight(mAsrResultContentText);
        int height = mAsrResultContentText.getHeight();
        Logg.d(TAG, "offset = " + off + ";height = " + height);

        if (off > height) {
            mAsrResultContentText.scrollTo(0, off - height);
        }
    }

    /**
     * Treats the popup as gone when it is not showing, the context is null or the activity is
     * finishing; view updates and button setup stop at this check.
     */
    private boolean isReleased() {
        if (isShowing() && getContext() != null && !getContext().isFinishing()) {
            return false;
        } else {
            Logg.w(TAG, "isReleased...");
            return true;// 标识已经被释放掉了
        }
    }

    /**
     * The full text height is the top of the line after the last one, which is the bottom of the
     * text, plus the compound top and bottom padding. It returns 0 before the view has been laid
     * out.
     */
    private int getTextViewHeight(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int desired = layout.getLineTop(textView.getLineCount());
            int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
            return desired + padding;
        } else {
            Logg.e(TAG, "layout is null...");
            return 0;
        }
    }

    /**
     * Starts only from state 0 (never started) or 4 (previous popup closed); a call while a
     * recording is still running or awaiting a result is logged and ignored. mAllowSendVoice must
     * be set before reset, which picks the default gesture state from it.
     */
    public void startRecord(String convId, String avFileExt, final boolean isAllowSendVoice) {
        Logg.i(TAG, "startRecord:" + isAllowSendVoice);
        if (mRecordState != 4 && mRecordState != 0) {
            Logg.e(TAG, "state error = " + mRecordState);
            return;
        }
        mRecordState = 1;
        mNeedSend = true;
        this.mAllowSendVoice = isAllowSendVoice;

        // 显示弹出框
        configAndShowPopupWindowView();

        // reset clears mBusinesId, so the new id is built after it. The id is the conversation id
        // plus the current time in milliseconds, or the time alone when there is no conversation,
        // so each recording gets a fresh one.
        reset();

        if (mConvBean != null) {
            mBusinesId = mConvBean.convId + "_" + System.currentTimeMillis();
        } else {
            mBusinesId = String.valueOf(System.currentTimeMillis());
        }


        initRecordingView();
        recordV2(avFileExt);

    }


    /**
     * Clears per-recording results and identifiers, hides everything except the text view, removes
     * all button listeners and makes the edit box non-focusable, so nothing from the previous
     * recording can be clicked or sent.
     */
    private void reset() {
        mLastAsrIntegrityContent = null;
        mFinalAsrResult = null;

        mBusinesId = null;
        mLastAudioName = null;
        mLastSessionId = null;

        mCurTargetFilePath = null;
        mCurDuration = 0;
        isLastAsrResult = false;
        if (mAllowSendVoice) {
            mGestureState = 0;
        } else {
            mGestureState = 3;
        }

        hideBottomLayoutContent();
        mOptBtnsLayout.setVisibility(View.GONE);
        mToAsrTv.setVisibility(View.GONE);
        mToCancelLayout.setVisibility(View.GONE);
        mCancelHintLayout.setVisibility(View.GONE);

        mAsrResultEditText.setVisibility(View.GONE);
        mAsrResultContentText.setVisibility(View.VISIBLE);
        mRemainingTimeTextView.setVisibility(View.GONE);

        clearBtnsOnClickListener();
        mAsrResultEditText.setText("");
        mAsrResultContentText.setText("");
        switchAsrResultContentLeftGravityMode();
        mAsrResultEditText.setFocusable(false);
        mAsrResultEditText.setFocusableInTouchMode(false);
        switchToAsrLayoutToNormal();
        switchToCancelLayoutToNormal();

    }

    /**
     * Cleared only by a release in the cancel zone, which makes doStopping turn the stop into a
     * cancel. It is set again on each down event and on each startRecord.
     */
    private boolean mNeedSend;

    // 新纤维录制方案
    private void recordV2(String audioFormat) {
        final File audioFile;
        // The recorder gets a base path named after the current time, without an extension. On a
        // successful stop, the file is looked for at that path plus the encoder's suffix, and
        // doStopping reports a failure if it is absent.
        File dir = FileCacheUtils.getVoiceCacheDir(getPluginContext());
        dir.mkdirs();
        audioFile = new File(dir, String.valueOf(System.currentTimeMillis()));
        final String suffix;
        IAudioEncoder encoder;
        // 默认使用mp3格式
        if (TextUtils.equals(audioFormat, "opus")) {
            encoder = AudioEncoderFactory.createOpusOggEncoder();
            suffix = ".opus";
        } else {
            encoder = AudioEncoderFactory.createLameEncoder();
            suffix = ".mp3";
        }

        // Recognition callbacks only post to the handler, so every field they touch is read and
        // written on the handler's thread.
        mAsrRecognitionListener = new LjAsrRecognitionListener() {
            @Override
            public void onAsrRecognitionResponse(final AsrResult response) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            Logg.e(TAG, "onAsrRecognitionResponse response is null !!! ");
                            return;
                        }
                        Logg.d(TAG, "onAsrRecognitionResponse: sessionText=" + response.sessionText);

                        // 用于ASR校正
                        mLastSessionId = response.sessionId;

                        // Each response carries the whole text so far, not a delta, so it replaces
                        // the stored text. Interim view updates stop once a final result or an
                        // error has been taken.
                        mLastAsrIntegrityContent = response.sessionText;
                        if (!isLastAsrResult) {
                            updateAsrResultContentView(mLastAsrIntegrityContent);
                        }

                        // The final result fixes the text to send and the audio key used for
                        // correction, then tries to enable the buttons. initOptBtns uses the
                        // duration and path stored when recording stopped; if recording has not
                        // stopped yet, they are still 0 and null, and the later call from
                        // onRecorderStoppedView rebinds the buttons with the real values.
                        if (response.isLastResult) { // 最后一次SessionText
                            Logg.i(TAG, "onAsrRecognitionResponse: response.isLastResult=" + response.isLastResult);

                            isLastAsrResult = true;
                            mFinalAsrResult = mLastAsrIntegrityContent;
                            mLastAudioName = response.audioKey;

                            // 最后结果
                            initOptBtns(mCurDuration, mCurTargetFilePath);
                            updateAsrResultContentView(mLastAsrIntegrityContent);
                        }
                    }
                });

            }

            @Override
            public void onAsrRecognitionError(final AsrRespError e) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.e(TAG, "====onAsrRecognitionError " + " e=" + String.valueOf(e));
                        if (e == null) {
                            Logg.e(TAG, "onAsrRecognitionError error is null !!! ");
                            return;
                        }
                        String error = e.getError() != null ? e.getError().getMessage() : "";
                        Logg.e(TAG, "onAsrRecognitionError: errMsg=" + error);
                        // An error ends recognition the same way a final result does, keeping
                        // whatever text had already arrived; an error after the final result is
                        // ignored. If no text arrived, initOptBtns shows the empty-result warning.
                        if (!isLastAsrResult) {
                            isLastAsrResult = true;
                            mFinalAsrResult = mLastAsrIntegrityContent;
                            initOptBtns(mCurDuration, mCurTargetFilePath);
                            updateAsrResultContentView(mLastAsrIntegrityContent);
                        }
                    }
                });
            }
        };

        // mDuration keeps the last duration reported while recording, because the stop callback
        // carries none.
        mAsrRecoderListener = new LjAsrRecoderListener() {

            double mDuration = 0;

            @Override
            public void onAsrRecoderStart() {
                Logg.i(TAG, "onStart");
                mUIHandler.sendEmptyMessage(ACTION_START);
            }

            @Override
            public void onAsrRecoderStop(int code, String msg) {
                // Code 0 means a normal stop; any other code closes the popup with a failure
                // toast.
                if (code == 0) {
                    // 完全stop之后的操作
                    doStopping(mDuration, new File(audioFile.getAbsolutePath() + suffix));
                } else {
                    Logg.e(TAG, "onAsrRecoderStop code=" + code + ";msg=" + msg);
                    mUIHandler.sendEmptyMessage(ACTION_RECORD_FAILED);
                }
            }

            @Override
            public void onAsrRecoderRecording(double duration, double amplitude) {
                Logg.d(TAG, "duration:" + duration + ";volume:" + amplitude);
                mDuration = duration;
                doRecording(duration, amplitude);
            }
        };

        // The recorder is capped at 60000 ms, the same bound as the ten-second countdown window in
        // doRecording.
        mSpeechRecognition = SpeechInputHelper.createSpeechRecognitionBuilder(getPluginContext(), mAsrRecognitionListener, mAsrRecoderListener)
                .addEncoder(encoder)
                .maxDuration(60000)
                .build();

        // mBusinesId, built in startRecord, tags this recording's recognition requests.
        mSpeechRecognition.startRecorder(audioFile.getAbsolutePath(), mBusinesId);

    }

    /**
     * Called for each recorder progress report. Example: at 53500 ms the countdown is 10 - (53.5 %
     * 10) = 6.5, truncated to 6; at 50500 ms it is 9. Both ends, 50000 and 60000, are excluded.
     */
    private void doRecording(double duration, double amplitude) {
        // 最后10秒内提示剩余时间
        if (duration > 50000 && duration < 60000) {
            Message message = Message.obtain();
            message.what = ACTION_TIMEOUT;
            message.arg1 = (int) (10 - (duration / 1000) % 10);
            mUIHandler.sendMessage(message);
        }
        // 控制范围在（0 - 100）
        if (amplitude > 100 || amplitude < 0) {
            // An out-of-range amplitude is replaced by the midpoint rather than clamped, so 130
            // becomes 50.
            amplitude = 50;
        }
        Message message = Message.obtain();
        message.what = ACTION_UPDATE_VOLUME;
        message.arg1 = (int) amplitude;
        mUIHandler.sendMessage(message);
    }

    /**
     * The checks run in order. Under 1000 ms is reported as too short, even when the release was
     * in the cancel zone; then comes the cancel; then a missing file, as a failure. Only after all
     * three is the stop posted with its duration and path.
     */
    private void doStopping(double duration, File audioFile) {
        Logg.i(TAG, "onFlushed, needSend:" + mNeedSend);
        if (duration < 1000) {
            mUIHandler.sendEmptyMessage(ACTION_TOO_SHORT);
            return;
        }
        if (!mNeedSend) {
            mUIHandler.sendEmptyMessage(ACTION_CANCEL);
            return;
        }
        if (audioFile == null || !audioFile.exists()) {
            mUIHandler.sendEmptyMessage(ACTION_RECORD_FAILED);
            return;
        }
        // 录制结束
        Message message = Message.obtain();
        message.what = ACTION_STOP;
        message.arg1 = (int) duration;
        message.obj = audioFile != null ? audioFile.getAbsolutePath() : null;
        mUIHandler.sendMessage(message);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit replaces the text to be sent. Clearing the box removes the confirm listener
        // and greys the button; non-empty text binds it again.
        mFinalAsrResult = mAsrResultEditText.getText().toString();
        if (TextUtils.isEmpty(mFinalAsrResult)) {
            mConfirmSendBtnLayout.setOnClickListener(null);
            mConfirmSendBtnText.setTextColor(getPluginContext().getResources().getColor(R.color.chatui_gray_999999));
            mConfirmSendBtnIcon.setImageDrawable(getPluginContext().getResources().getDrawable(
                    R.drawable.chatui_speech_input_ok_icon_selected));
            mConfirmSendBtnIcon.clearAnimation();
        } else {
            switchConfirmSendBtnEnableMode();
        }
    }

    public void release() {
    }

    // ************************************* UI交互实现和逻辑处理 start***************************************//

    /**
     * 停止录音
     */
    private void stopRecord() {
        if (mSpeechRecognition != null) {
            mSpeechRecognition.stopRecorder();
        }
    }

    /**
     * Maps the recorder level to a wave height: (db - 30) * 10 * 0.25. Example: 70 gives 100, 50
     * gives 50, and anything at or below 30 gives 0. With amplitude capped at 100 by doRecording,
     * the top value is 175.
     */
    private void onAudioDBChanged(int db) {
        int base = 30;
        int dbNew = db - base;   // 原始dB - 30
        int radio = 10;
        int volume = (int) (dbNew * radio * 0.25);
        if (volume < 0) volume = 0;
        // Only a visible wave view is fed, so the bubble wave in audio mode and the cancel hint
        // wave in cancel mode each animate only while shown.
        if (mAudioResultIcon.getVisibility() == View.VISIBLE) {
            mAudioResultIcon.setVolume(volume);
        }
        if (mCancelWavIcon.getVisibility() == View.VISIBLE) {
            mCancelWavIcon.setVolume(volume);
        }
    }

    /**
     * A send-audio release sends the file at once and closes the popup. Any other final state
     * keeps the popup open: the duration and path are stored for the recognition callbacks, the
     * recording controls give way to the option buttons, and the send-original button appears only
     * when audio may be sent.
     */
    private void onRecorderStoppedView(int duration, String targetPath) {
        // 允许发送录音时，直接发送
        if (mAllowSendVoice && mGestureState == 0) {
            if (!TextUtils.isEmpty(targetPath)) {
                sendAudioMsg(duration, new File(targetPath));
                destroyTipView();
            }
        } else {
            this.mCurDuration = duration;
            this.mCurTargetFilePath = targetPath;
            hideBottomLayoutContent();
            hideToAsrAndToCancelLayout();
            mOptBtnsLayout.setVisibility(View.VISIBLE);

            if (mAllowSendVoice) {
                mSendOriginalAudioBtnLayout.setVisibility(View.VISIBLE);
            } else {
                mSendOriginalAudioBtnLayout.setVisibility(View.GONE);
            }
            // If the final recognition result is already in, this enables the buttons; otherwise
            // the confirm button shows loading until the result or an error calls initOptBtns
            // again.
            initOptBtns(duration, targetPath);
        }

    }

    /**
     * 当语音识别结果是null或者''数据时,进行UI样式的兼容性处理
     */
    private void switchAsrResultNoContentMode() {
        Logg.d(TAG, "switchAsrResultNoContentMode");
        mAsrResultContentText.setBackgroundColor(getPluginContext().getResources().getColor(R.color.chatui_speech_input_bg_red));
        mAsrResultContentArrowBg.setBackgroundColor(getPluginContext().getResources().getColor(R.color.chatui_speech_input_bg_red));
        mAsrResultContentText.setText(getPluginContext().getResources().getString(R.string.chatui_speech_input_recognized_text_null_hint));
        mAsrResultContentText.setGravity(Gravity.CENTER);
        Drawable drawable = getPluginContext().getResources().getDrawable(R.drawable.chatui_speech_input_warn_icon);
        mAsrResultContentText.setCompoundDrawables(drawable, null, null, null);
        mAsrResultContentText.setCompoundDrawablePadding(DpUtil.dip2px(getPluginContext(), 10));
        // Removing the click listener here means an empty result cannot open the edit box.
        mAsrResultContentText.setOnClickListener(null);
    }

    /**
     * The greyed confirm button has no listener, so it cannot send.
     */
    private void switchConfirmSendBtnNotEnableMode() {
        mConfirmSendBtnIcon.clearAnimation();
        mConfirmSendBtnText.setTextColor(getPluginContext().getResources().getColor(R.color.chatui_gray_999999));
        mConfirmSendBtnIcon.setImageDrawable(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_speech_input_ok_icon_selected));
        mConfirmSendBtnText.setText(R.string.chatui_speech_input_confirm_send_hint);
        mConfirmSendBtnLayout.setOnClickListener(null);
    }

    /**
     * Shown while recognition is still running; the enabled and disabled modes both clear the
     * spinning animation.
     */
    private void switchConfirmSendBtnLoadingMode() {
        mConfirmSendBtnIcon.setImageDrawable(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_speech_input_loading_icon));
        mConfirmSendBtnText.setText(getPluginContext().getResources().getString(
                R.string.chatui_speech_input_recognizing_text));
        Animation animation = AnimationUtils.loadAnimation(getPluginContext(),
                R.anim.chatui_anim_speech_input_asr_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        mConfirmSendBtnIcon.startAnimation(animation);
    }


    /**
     * Binds the confirm action, which reads mFinalAsrResult only when clicked, so edits made after
     * binding are what gets sent.
     */
    private void switchConfirmSendBtnEnableMode() {
        mConfirmSendBtnIcon.clearAnimation();
        mConfirmSendBtnIcon.setImageDrawable(getPluginContext().getResources().getDrawable(
                R.drawable.chatui_speech_input_ok_icon));
        mConfirmSendBtnText.setText(getPluginContext().getResources().getString(
                R.string.chatui_speech_input_confirm_send_hint));
        mConfirmSendBtnText.setTextColor(getPluginContext().getResources().getColor(R.color.chatui_white));

        mConfirmSendBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mFinalAsrResult)) {
                    // 1、发送识别后的消息(如果用户手动编辑了识别结果，顾这里取编辑后的)给IM；
                    if (mSpeechInputCallback != null) {
                        mSpeechInputCallback.sendAsrTextMsg(mFinalAsrResult);
                    }

                    // 2、ASR校正
                    if (mSpeechRecognition != null) {
                        // The correction call pairs the recognized text with the text actually
                        // sent, together with this recording's session id, business id and audio
                        // key.
                        mSpeechRecognition.correctionRecognitionResult(mLastSessionId, mBusinesId, mLastAudioName, mLastAsrIntegrityContent, mFinalAsrResult);
                    }

                    destroyTipView();

                    // 3、数据上报
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onChatSpeechInputConfirmSendBtnClickEvent(mConvBean);
                }
            }
        });
    }

    /**
     * Used by reset and by the loading state, so no option can act before the final result.
     */
    private void clearBtnsOnClickListener() {
        mCancelBtnLayout.setOnClickListener(null);
        mSendOriginalAudioBtnLayout.setOnClickListener(null);
        mConfirmSendBtnLayout.setOnClickListener(null);
        mAsrResultContentText.setOnClickListener(null);
    }

    private void initCancelBtnLayoutClickListner() {
        mCancelBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatSpeechInputCancelBtnClickEvent(mConvBean);

                destroyTipView();
            }
        });
    }

    /**
     * Tapping the recognized text swaps it for the edit box, prefilled with the latest text,
     * focused, with the keyboard shown and the cursor at the end. This window then watches the
     * box, so each edit updates mFinalAsrResult.
     */
    private void initAsrResultContentTextClickListner() {
        mAsrResultContentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 显示编辑框，进行编辑发送
                mAsrResultEditText.setVisibility(View.VISIBLE);
                mAsrResultContentText.setVisibility(View.GONE);
                mAsrResultEditText.setText(mLastAsrIntegrityContent);
                SoftInputUtil.requestFocus(mAsrResultEditText);
                SoftInputUtil.showSoftInput(getPluginContext(), mAsrResultEditText);

                mAsrResultEditText.addTextChangedListener(SpeechRecordAndAsrPopupWindow.this);
                mAsrResultEditText.setSelection(mAsrResultEditText.getText().toString().length());
            }
        });
    }

    /**
     * The duration and file path are captured when the listener is bound; in text-only mode the
     * button has no action.
     */
    private void initSendOriginalAudioBtnClickListener(final int duration, final String filePath) {
        if (mAllowSendVoice) {
            mSendOriginalAudioBtnLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 调用IM接口，发送语音消息
                    sendAudioMsg(duration, new File(filePath));

                    destroyTipView();

                    // 数据上报
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onChatSpeechInputSendOriginalAudioBtnClickEvent(mConvBean);
                }
            });
        } else {
            mSendOriginalAudioBtnLayout.setOnClickListener(null);
        }
    }

    /**
     * Does nothing after release, while the text view is hidden or outside text mode. It can run
     * from the stop path and from the recognition callbacks, in either order, and each call
     * rebinds the buttons from the current state.
     */
    private void initOptBtns(int duration, String filePath) {        // 录音结束后的的可操作按钮
        if (isReleased()) {
            return;
        }
        if (mAsrResultContentText.getVisibility() == View.GONE || mGestureState != 3) {
            return;
        }
        mRemainingTimeTextView.setVisibility(View.GONE);
        if (isLastAsrResult) {
            // Empty final text shows the warning bubble and a disabled confirm button; cancel and
            // send-original still work.
            if (TextUtils.isEmpty(mLastAsrIntegrityContent)) {
                switchAsrResultNoContentMode();
                switchConfirmSendBtnNotEnableMode();
            } else {
                switchConfirmSendBtnEnableMode();
                switchAsrResultLayoutMode();
                initAsrResultContentTextClickListner();
                // The layout changes above take effect only on the next layout pass, so the text
                // is refreshed after 30 ms to compute the scroll from the new height.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logg.d(TAG, "delay updateAsrResultContentView");
                        updateAsrResultContentView(mLastAsrIntegrityContent);
                    }
                }, 30);
            }

            initCancelBtnLayoutClickListner();
            initSendOriginalAudioBtnClickListener(duration, filePath);
        } else {
            switchConfirmSendBtnLoadingMode();
            clearBtnsOnClickListener();
        }
    }

    /**
     * Closes the popup if it is showing and always sets the state to 4, which is what lets
     * startRecord accept the next recording.
     */
    private void destroyTipView() {
        Logg.i(TAG, "destroyTipView:" + this.isShowing());
        if (this.isShowing()) {
            dismiss();
        }
        mRecordState = 4;
    }

    public boolean setAudioShortTipView() {
        Logg.d(TAG, "setAudioShortTipView1:");
        ToastUtil.toast(getPluginContext(), R.string.chatui_speechinput_time_short);
        return true;
    }

    /**
     * The countdown depends on the mode: text mode shows a separate remaining-time line,
     * send-audio mode swaps the wave for countdown text in the bubble, and cancel mode changes
     * nothing.
     */
    public void setTimeoutTipView(int remainTs) {
        if (mGestureState == 3) {
            mRemainingTimeTextView.setVisibility(View.VISIBLE);
            mRemainingTimeTextView.setText(getPluginContext().getString(R.string.chatui_speech_input_reamin_hint_asr, remainTs));
        }
        if (mGestureState == 0) {
            mAudioResultIcon.setVisibility(View.GONE);
            switchAsrResultTimeoutTipMode(remainTs);
        }
    }

    /**
     * Duration is in whole seconds, truncated, so 5999 ms becomes 5. The type is the text after
     * the last dot of the file name: opus or mp3, from recordV2. The message is posted on the SDK
     * event bus rather than sent here.
     */
    private void sendAudioMsg(double duration, File audioFile) {
        AudioMsgBean audioMsg = new AudioMsgBean();
        audioMsg.duration = (int) (duration / 1000);
        audioMsg.size = audioFile.length();
        // The format the file was recorded in: its suffix, "opus" or "mp3".
        String name = audioFile.getName();
        audioMsg.type = name.substring(name.lastIndexOf('.') + 1);
        String content = MsgContentUtils.formatAudioBean(audioMsg);
        ChatUiSdk.getEventBus().post(new SendAudioMsgEvent(content, audioFile.getAbsolutePath(), null));

    }


    // ************************************* UI交互实现和逻辑处理 end***************************************//
}
