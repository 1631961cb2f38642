/*
 * Drives dictation. A microphone tap starts or stops recording through LjSpeechRecognition, and
 * recognition results are posted to the main thread and shown as they arrive. Each recording
 * appends to the text already there: startRecording saves the current text as mBaseContent, and
 * each result replaces only the part after it. The dictation state (business id, integrity buffer,
 * session id and audio file name) lives in fields. The chat can set those fields, the edit button
 * passes them on, and reSetState clears them after a send. SpeechInputInteractions carries close,
 * send and edit back to the chat.
 */
package com.cydetec.sdk.chatui.conv.chat.speechinput;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrRecoderListener;
import com.cydetec.sdk.ljasr.LjAsrRecognitionListener;
import com.cydetec.sdk.ljasr.LjSpeechRecognition;
import com.cydetec.sdk.ljasr.http.AsrRespError;

import java.io.File;
import java.util.UUID;

/**
 * The speech-input panel: a tap on the microphone starts dictating, another stops; what was
 * recognised shows above it, to send as text or to edit first.
 */
public class SpeechInputFragment extends ChatUiBaseFragment {
    /**
     * Recognition and recorder callbacks are posted here, so fields and views are changed only on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SpeechInputInteractions mInteractions;
    private LjSpeechRecognition mRecognition;
    private TextView mContentView;
    private TextView mStatusView;
    private boolean mRecording;

    /**
     * Never null, because setContent and reSetState both turn null into "".
     */
    private String mContent = "";
    /**
     * Holds the text present when the current recording started; results are appended to it.
     */
    private String mBaseContent = "";
    private String mBusinessId;
    private StringBuffer mLastContentIntegritySb;
    private String mLastSessionId;
    private String mLastAudioName;

    public static SpeechInputFragment newInstance(Context context, ConvBean convBean, SpeechInputInteractions interactions) {
        SpeechInputFragment fragment = new SpeechInputFragment();
        fragment.mInteractions = interactions;
        return fragment;
    }

    /**
     * The text is shown at once if the view exists; otherwise onViewCreated shows it.
     */
    public void setContent(String content) {
        mContent = content == null ? "" : content;
        showContent();
    }

    public void setBusinesId(String businessId) {
        mBusinessId = businessId;
    }

    public void setLastContentIntegritySb(StringBuffer sb) {
        mLastContentIntegritySb = sb;
    }

    public void setLastSessionId(String lastSessionId) {
        mLastSessionId = lastSessionId;
    }

    public void setLastAudioName(String lastAudioName) {
        mLastAudioName = lastAudioName;
    }

    /** Back to an empty panel, ready to dictate. */
    public void reSetState() {
        // mBaseContent is not cleared here, because startRecording sets it from mContent before
        // the next recording.
        stopRecording();
        mContent = "";
        mBusinessId = null;
        mLastContentIntegritySb = null;
        mLastSessionId = null;
        mLastAudioName = null;
        showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_speech_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = findView(view, R.id.tv_speech_content);
        mStatusView = findView(view, R.id.tv_speech_status);
        mRecognition = SpeechInputHelper.buildSpeechRecognition(getPluginContext(), new LjAsrRecognitionListener() {
            @Override
            public void onAsrRecognitionResponse(final AsrResult asrResult) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results without sessionText are ignored. The session text replaces what
                        // this recording produced so far instead of adding to it. With base "Hi "
                        // and results "how" then "how are you", the text becomes "Hi how" and then
                        // "Hi how are you".
                        if (asrResult.sessionText != null) {
                            mLastSessionId = asrResult.sessionId;
                            mContent = mBaseContent + asrResult.sessionText;
                            // A new buffer holding the whole text is made on each result.
                            mLastContentIntegritySb = new StringBuffer(mContent);
                            showContent();
                        }
                    }
                });
            }

            @Override
            public void onAsrRecognitionError(AsrRespError asrRespError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the status line changes; the text and mRecording stay as they were.
                        mStatusView.setText(R.string.chatui_speechinput_failed);
                    }
                });
            }
        }, new LjAsrRecoderListener() {
            @Override
            public void onAsrRecoderStart() {
            }

            @Override
            public void onAsrRecoderStop(int code, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The recorder's stop, whatever its code, resets the flag so the next tap
                        // starts a new recording.
                        mRecording = false;
                        mStatusView.setText(R.string.chatui_speechinput_tap_to_speak);
                    }
                });
            }

            @Override
            public void onAsrRecoderRecording(double duration, double amplitude) {
            }
        });
        findView(view, R.id.iv_speech_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findView(view, R.id.tv_speech_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder is stopped before the chat is told to close the panel.
                stopRecording();
                mInteractions.onClose();
            }
        });
        findView(view, R.id.tv_speech_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing; the text is not trimmed here.
                if (TextUtils.isEmpty(mContent)) {
                    return;
                }
                stopRecording();
                mInteractions.send(mContent);
                // After a send, the panel is emptied and the dictation state cleared, so the next
                // recording gets a new business id.
                reSetState();
            }
        });
        findView(view, R.id.tv_speech_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                // The current text and recognition state go to the edit panel, which gives them
                // back through its back button.
                mInteractions.showSpeechInputEditView(mContent, mLastContentIntegritySb, mBusinessId, mLastSessionId, mLastAudioName);
            }
        });
        showContent();
    }

    @Override
    public void onDestroyView() {
        stopRecording();
        super.onDestroyView();
    }

    private void startRecording() {
        // One business id spans all recordings until reSetState clears it; a new id is made only
        // when none is set.
        if (TextUtils.isEmpty(mBusinessId)) {
            mBusinessId = UUID.randomUUID().toString();
        }
        // Each recording gets its own file in the cache directory, named from the current time in
        // milliseconds.
        mLastAudioName = "speech_" + System.currentTimeMillis();
        // Results from this recording are appended after the text kept here.
        mBaseContent = mContent;
        mRecording = true;
        mStatusView.setText(R.string.chatui_speechinput_listening);
        mRecognition.startRecorder(new File(getPluginContext().getCacheDir(), mLastAudioName).getAbsolutePath(), mBusinessId);
    }

    private void stopRecording() {
        // mRecognition is null before onViewCreated, and stopRecorder is called only while a
        // recording runs.
        if (mRecording && mRecognition != null) {
            mRecognition.stopRecorder();
        }
        mRecording = false;
    }

    private void showContent() {
        // Before onViewCreated there is no view; onViewCreated calls showContent to catch up.
        if (mContentView != null) {
            mContentView.setText(mContent);
        }
    }
}
