/*
 * Callbacks made by LjSpeechRecognition while it records. A missing permission or a recorder error
 * stops with code -1.
 */
package com.cydetec.sdk.ljasr;

/**
 * 录音事件。onAsrRecoderRecording: 已录时长(ms)与音量(dB, 0~100)；onAsrRecoderStop: code 0 为正常结束
 */
public interface LjAsrRecoderListener {
    void onAsrRecoderStart();

    void onAsrRecoderStop(int code, String msg);

    void onAsrRecoderRecording(double duration, double amplitude);
}
