/*
 * Receives recognition results and two kinds of failure, each reported as an AsrRespError.
 */
package com.cydetec.sdk.ljasr.http;

import com.cydetec.sdk.ljasr.AsrResult;

public interface AsrResultCallback {
    void onResponse(AsrResult response);

    void onError(AsrRespError asrRespError);

    /** 请求发送失败且重试用尽 */
    void onSendFailure(AsrRespError asrRespError);
}
