/*
 * Audio settings carried in a stream request body; the constructor leaves enable_partial_result at
 * its default of false.
 */
package com.cydetec.sdk.ljasr.http;

/**
 * 音频属性：采样率、格式、声道数、是否返回中间结果
 */
public class AsrPropertyBean {
    public int rate;
    public String format;
    public int channels;
    public boolean enable_partial_result;

    public AsrPropertyBean(int rate, String format, int channels) {
        this.rate = rate;
        this.format = format;
        this.channels = channels;
    }
}
