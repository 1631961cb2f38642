/*
 * Holds one recognised sentence from the real-time speech recognition response as public fields,
 * and renders them, including each word, into one debug string.
 */
package com.cydetec.sdk.ljasr.http;

import java.util.List;

/**
 * 实时音频识别.返回句子
 */
public class AsrRespSentence {

    /**
     * 语句id
     */
    public int sentence_id;

    /**
     * 起始时间
     */
    public int start_time;

    /**
     * 结束时间
     */
    public int end_time;

    /**
     * ASR识别结果
     */
    public String text;

    /**
     * 置信度
     */
    public float confidence;
    /**
     * Word-level results; may be null or empty, in which case toString shows nothing after words=.
     */
    public List<AsrRespWord> words;

    public float chunck_speech_speed;
    public float chunck_pitch;
    public float chunck_energy;
    public float volume;
    public float noise;
    public float emotion;
    public float sensitive_words;

    public String delete_stop_text;

    /**
     * Concatenates each word's own toString with no separator; returns the empty string when the
     * list is null or empty.
     */
    private String getWordsString() {
        String wordsString = "";
        if (words != null && !words.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (AsrRespWord word : words) {
                builder.append(word.toString());
            }
            wordsString = builder.toString();
        }
        return wordsString;
    }

    @Override
    public String toString() {
        // The chunck_ fields are printed under shorter labels, and delete_stop_text is not
        // included.
        return "AsrRespSentence{" +
                "sentence_id=" + sentence_id +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", text='" + text + '\'' +
                ", confidence=" + confidence +
                ", words=" + getWordsString() +
                ", speech_speed=" + chunck_speech_speed +
                ", pitch=" + chunck_pitch +
                ", energy=" + chunck_energy +
                ", volume=" + volume +
                ", noise=" + noise +
                ", emotion=" + emotion +
                ", sensitive_words=" + sensitive_words +
                '}';
    }
}
