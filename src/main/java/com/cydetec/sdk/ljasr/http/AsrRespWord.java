/*
 * One recognized word with its start and end time, filled in field by field since there is no
 * constructor.
 */
package com.cydetec.sdk.ljasr.http;

/**
 * 识别出的一个词
 */
public class AsrRespWord {
    public String word;
    public int start_time;
    public int end_time;

    @Override
    public String toString() {
        return "AsrRespWord{word='" + word + "', start_time=" + start_time + ", end_time=" + end_time + '}';
    }
}
