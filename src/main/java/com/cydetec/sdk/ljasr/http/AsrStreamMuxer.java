/*
 * Buffers incoming audio into a fixed 2000-byte block and hands each full block to an uploader
 * under one request id, numbering blocks 1, 2, 3 and sending the final remainder with a negative
 * number to mark the end. onInit must run first to reset the counter, fill level and request id.
 * addTrack supplies the sample rate, format and channel count passed with every upload.
 */
package com.cydetec.sdk.ljasr.http;

import android.text.TextUtils;

import java.util.Arrays;

import com.cydetec.sdk.audio_engine.muxer.IMuxer;
import com.cydetec.sdk.ljasr.LjAsrLog;
import com.cydetec.sdk.ljasr.utils.CommonUtils;

public class AsrStreamMuxer implements IMuxer {
    private static final String TAG = "AsrStreamMuxer";
    private static final int MAX_AUDIO_LENGTH=2000;
    private int mSeq = 0;
    private String requestId;
    private IAsrUploader mAsrUploader;
    /**
     * Shared fill buffer; bytes in use are MAX_AUDIO_LENGTH - mRemainSize, so mRemainSize starts
     * at 0 and onInit sets it to the full size.
     */
    private byte[] mTotalBuf = new byte[MAX_AUDIO_LENGTH];
    private int mRemainSize = 0;
    private AsrPropertyBean mAsrProperty;
    private String mSpeechFormat;

    private AsrStreamMuxer(String speechFormat, IAsrUploader asrUploader){
        this.mSpeechFormat = speechFormat;
        // A null or empty format falls back to opus, as does the Builder default.
        if(TextUtils.isEmpty(speechFormat)){
            this.mSpeechFormat = "opus";
        }
        this.mAsrUploader = asrUploader;
    }

    public String getSpeechFormat(){
        return mSpeechFormat;
    }

    public void setSpeechFormat(String mSpeechFormat) {
        this.mSpeechFormat = mSpeechFormat;
    }

    @Override
    public boolean onInit(String targetFile) {
        mSeq = 0;
        this.requestId = CommonUtils.generateRequestId().toLowerCase();
        mRemainSize = MAX_AUDIO_LENGTH;
        return true;
    }

    @Override
    public boolean addTrack(int channelCount, int bitsPerSample, int sampleRate) {
        mAsrProperty = new AsrPropertyBean(sampleRate, this.mSpeechFormat, channelCount);
        return true;
    }

    @Override
    public boolean onDestory() {
        LjAsrLog.i(TAG,"onDestory:" + mSeq+";mRemainSize = "+mRemainSize);
        mSeq++;
        // After the increment, mSeq == 1 means no block was uploaded yet, and an empty buffer then
        // means no audio arrived, so nothing is sent.
        if (mSeq == 1 && MAX_AUDIO_LENGTH - mRemainSize <= 0) {
            LjAsrLog.i(TAG, "onDestory but not data send...");
            return true;
        }
        if(mAsrUploader != null){
            // Example: after one earlier block, mSeq becomes 2 and the final 800 buffered bytes go
            // up with sequence -2.
            mAsrUploader.uploadAudio(requestId, -1 * mSeq, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize,mAsrProperty);
        }
        return true;
    }

    @Override
    public boolean processDataNext(byte[] data, int nSize) {
        // Chunks longer than the buffer are split and fed back one buffer-size piece at a time, so
        // the copy below never overruns.
        if (nSize > MAX_AUDIO_LENGTH) {
            // Feed a chunk larger than the buffer in buffer-sized pieces.
            for (int off = 0; off < nSize; off += MAX_AUDIO_LENGTH) {
                int len = Math.min(MAX_AUDIO_LENGTH, nSize - off);
                processDataNext(Arrays.copyOfRange(data, off, off + len), len);
            }
            return true;
        }
        if (mRemainSize >= nSize) {
            System.arraycopy(data, 0, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize, nSize);
            mRemainSize -= nSize;
        } else {
            // Example: with 1600 bytes buffered, an 800-byte chunk does not fit, so those 1600
            // bytes go up as the next block and the chunk starts a fresh buffer.
            mSeq++;
            if(mAsrUploader != null){
                mAsrUploader.uploadAudio(requestId, mSeq, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize,
                        mAsrProperty);
            }
            //数据拷贝
            mRemainSize = MAX_AUDIO_LENGTH;
            System.arraycopy(data, 0, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize, nSize);
            mRemainSize -= nSize;
        }
        return true;
    }

    @Override
    public String getTargetFilePath() {
        return null;
    }

    public static final class Builder {
        private String mSpeechFormat = "opus";
        private IAsrUploader mAsrUploader;

        public Builder() {
        }

        public Builder asrUploader(IAsrUploader asrUploader) {
            this.mAsrUploader = asrUploader;
            return this;
        }

        public Builder speechFormat(String format) {
            this.mSpeechFormat= format;
            return this;
        }

        public AsrStreamMuxer build() {
            AsrStreamMuxer muxer = new AsrStreamMuxer(this.mSpeechFormat, this.mAsrUploader);
            return muxer;

        }
    }

}
