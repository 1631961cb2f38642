// Part of the audio engine replacement (outside library): writes the recorded PCM with a WAV (RIFF) header, standing in for the MP3/Opus codecs.
package com.cydetec.sdk.audio_engine.encoder;

import com.cydetec.sdk.audio_engine.LjAudioLog;

import java.io.IOException;
import java.io.RandomAccessFile;

final class WavEncoder implements IAudioEncoder {
    private static final String TAG = "WavEncoder";
    private static final int HEADER = 44;

    private final String mSuffix;
    private RandomAccessFile mFile;
    private String mPath;
    private int mChannels;
    private int mBits;
    private int mRate;
    private long mDataBytes;

    WavEncoder(String suffix) {
        mSuffix = suffix;
    }

    @Override
    public boolean onInit(String targetFile, int channelCount, int bitsPerSample, int sampleRate) {
        mPath = targetFile + mSuffix;
        mChannels = channelCount;
        mBits = bitsPerSample;
        mRate = sampleRate;
        mDataBytes = 0;
        try {
            mFile = new RandomAccessFile(mPath, "rw");
            mFile.setLength(0);
            mFile.write(new byte[HEADER]);
            return true;
        } catch (IOException e) {
            LjAudioLog.e(TAG, "open " + mPath + ": " + e);
            mFile = null;
            return false;
        }
    }

    @Override
    public boolean processDataNext(byte[] pcm, int size) {
        if (mFile == null) {
            return false;
        }
        try {
            mFile.write(pcm, 0, size);
            mDataBytes += size;
            return true;
        } catch (IOException e) {
            LjAudioLog.e(TAG, "write: " + e);
            return false;
        }
    }

    @Override
    public boolean onDestory() {
        if (mFile == null) {
            return false;
        }
        try {
            mFile.seek(0);
            int blockAlign = mChannels * mBits / 8;
            mFile.writeBytes("RIFF");
            mFile.writeInt(Integer.reverseBytes((int) (36 + mDataBytes)));
            mFile.writeBytes("WAVEfmt ");
            mFile.writeInt(Integer.reverseBytes(16));
            mFile.writeShort(Short.reverseBytes((short) 1));
            mFile.writeShort(Short.reverseBytes((short) mChannels));
            mFile.writeInt(Integer.reverseBytes(mRate));
            mFile.writeInt(Integer.reverseBytes(mRate * blockAlign));
            mFile.writeShort(Short.reverseBytes((short) blockAlign));
            mFile.writeShort(Short.reverseBytes((short) mBits));
            mFile.writeBytes("data");
            mFile.writeInt(Integer.reverseBytes((int) mDataBytes));
            mFile.close();
            return true;
        } catch (IOException e) {
            LjAudioLog.e(TAG, "finish: " + e);
            return false;
        } finally {
            mFile = null;
        }
    }

    @Override
    public String getSuffix() {
        return mSuffix;
    }

    @Override
    public String getTargetFilePath() {
        return mPath;
    }
}
