/*
 * Body of one streaming recognition request; the constructor sets the audio, domain, sequence
 * number, storage mode and audio properties, and every other field keeps its Java default until
 * assigned.
 */
package com.cydetec.sdk.ljasr.http;

import java.util.Map;

/**
 * 流式识别请求体
 */
public class AsrStreamBodyBean {
    /** Base64 音频，最后一包可为空 */
    public String speech;
    public String domain;
    public int sequence_id;
    public int store_audio_mode;
    public AsrPropertyBean property;
    public String user_id;
    public String city_code;
    public int text_process;
    public long timestamp;
    /**
     * Extra string pairs for the request; null unless set.
     */
    public Map<String, String> extend;
    /** 已存储音频的地址，按此识别而非 speech */
    public String reference;
    public int net_state;
    public int applicator;

    public AsrStreamBodyBean(String speech, String domain, int sequence_id, int store_audio_mode, AsrPropertyBean property) {
        this.speech = speech;
        this.domain = domain;
        this.sequence_id = sequence_id;
        this.store_audio_mode = store_audio_mode;
        this.property = property;
    }
}
