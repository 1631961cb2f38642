/*
 * Reply to a streaming request, with everything in the nested session: error code, session and
 * sequence ids, recognized sentences and audio bookkeeping.
 */
package com.cydetec.sdk.ljasr.http;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 流式识别返回
 */
public class AsrStreamResponse {
    public Session session;

    public static class Session {
        public int error_code;
        public String session_id;
        public int sequence_id;
        /** 期望的下一包，负数表示会话结束 */
        public int wanted_sequence_id;
        public boolean is_silence;
        public List<AsrRespSentence> sentence;
        public JsonObject extend;
        public String audio_key;
        public int audio_source;
        public int processed_duration;
    }
}
