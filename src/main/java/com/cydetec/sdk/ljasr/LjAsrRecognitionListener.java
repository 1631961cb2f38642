/*
 * LjSpeechRecognition forwards both server results and send failures here; send failures arrive
 * through onAsrRecognitionError.
 */
package com.cydetec.sdk.ljasr;

import com.cydetec.sdk.ljasr.http.AsrRespError;

/**
 * 识别结果，每次服务端返回都会回调；isLastResult 为 true 时为最终结果
 */
public interface LjAsrRecognitionListener {
    void onAsrRecognitionResponse(AsrResult asrResult);

    void onAsrRecognitionError(AsrRespError asrRespError);
}
