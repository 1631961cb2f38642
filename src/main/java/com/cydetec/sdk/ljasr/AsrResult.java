/*
 * Plain holder for one speech-recognition result, filled through one of four constructors and read
 * through public fields. The error-only constructors set error, and optionally the session id and
 * text. The two long constructors fill the session and sentence data and leave error at its
 * default "0".
 */
package com.cydetec.sdk.ljasr;

/**
 *  点金识别的结果
 */

public class AsrResult {
    /**
     * @param error                		 错误
     * @param sessionId                  会话sessionId
     * @param sequenceId                 结果编号
     * @param sessionText                会话level 结果
     * @param sentenceId                 句子编号(句子内有很多字)
     * @param sentenceText               句子结果
     * @param isFinalSentence            判断句子是否结束
     * @param isLastResult               判断会话是否结束
     * @param processedDuration          处理时长
     *
     * @param chunck_speech_speed        语言速度
     * @param chunck_energy              音频能量
     * @param chunck_pitch               语言音调
     */

    public String error = String.valueOf(0);
    public String sessionId;
    /**
     * sequenceId and sentenceId stay 0 when an error-only constructor is used.
     */
    public int sequenceId;
    public String sessionText;
    public int sentenceId;
    public String sentenceText;
    /**
     * Extra data passed through by the long constructors; null otherwise.
     */
    public String extend;
    public boolean isFinalSentence;
    public boolean isLastResult;
    public int processedDuration;

    /**
     * Only the fourteen-argument constructor sets these three values; otherwise they stay 0.0f.
     */
    public float chunck_speech_speed;
    public float chunck_energy;
    public float chunck_pitch;

    public int audioSource; // 音频源
    public String audioKey; // 音频打点数据关联主键

    /**
     * Leaves the numeric fields at 0, the booleans false, and sentenceText, extend and audioKey
     * null.
     */
    public AsrResult(String error, String sessionId, String sessionText) {
        this.error = error;
        this.sessionId = sessionId;
        this.sessionText = sessionText;
    }

    /**
     * Only error is set; sessionId and sessionText stay null.
     */
    public AsrResult(String error) {
        this.error = error;
    }

    /**
     * Sets every field except error, which keeps its default "0".
     */
    public AsrResult(String sessionId, int sequenceId, String sessionText,
                     int audioSource, String audioKey,
                     int sentenceId, String sentenceText,
                     String extend, boolean isFinalSentence,
                     boolean isLastResult, int processedDuration,
                     float chunck_speech_speed, float chunck_energy, float chunck_pitch) {
        this.sessionId = sessionId;
        this.sequenceId = sequenceId;
        this.sessionText = sessionText;
        this.audioSource = audioSource;
        this.audioKey = audioKey;
        this.sentenceId = sentenceId;
        this.sentenceText = sentenceText;
        this.extend = extend;
        this.isFinalSentence = isFinalSentence;
        this.isLastResult = isLastResult;
        this.processedDuration = processedDuration;
        this.chunck_speech_speed = chunck_speech_speed;
        this.chunck_energy = chunck_energy;
        this.chunck_pitch = chunck_pitch;
    }

    /**
     * Same as the longer constructor minus the three chunck_ values, which stay 0.0f.
     */
    public AsrResult(String sessionId, int sequenceId, String sessionText,
                     int audioSource, String audioKey,
                     int sentenceId, String sentenceText,
                     String extend, boolean isFinalSentence,
                     boolean isLastResult, int processedDuration) {
        this.sessionId = sessionId;
        this.sequenceId = sequenceId;
        this.sessionText = sessionText;
        this.audioSource = audioSource;
        this.audioKey = audioKey;
        this.sentenceId = sentenceId;
        this.sentenceText = sentenceText;
        this.extend = extend;
        this.isFinalSentence = isFinalSentence;
        this.isLastResult = isLastResult;
        this.processedDuration = processedDuration;
    }


}
