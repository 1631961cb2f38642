/*
 * Implemented by the caller. LjSpeechRecognition wraps each implementation, falling back when the
 * URL is empty and copying the params to add a reference.
 */
package com.cydetec.sdk.ljasr;

import java.util.Map;

/**
 * 业务方提供的识别配置：服务地址(为空时按环境)、请求体参数、请求体扩展参数与请求头
 */
public interface LjAsrConfig {
    String getServerUrl();

    Map<String, String> apiParams();

    Map<String, String> apiBodyExtendParams();

    Map<String, String> apiHeaders();
}
