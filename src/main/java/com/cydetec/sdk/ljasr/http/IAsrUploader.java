/*
 * Contract for sending one audio chunk that belongs to a recognition request.
 */
package com.cydetec.sdk.ljasr.http;

/**
 * 上传一段音频；sequence_id 从 1 递增，最后一段为负数
 */
public interface IAsrUploader {
    void uploadAudio(String request_id, int sequence_id, byte[] data, int len, AsrPropertyBean property);
}
