// Replaces the audio engine's recorder (outside library): reads 16-bit PCM from AudioRecord on its own thread and hands it to the encoders and a listener.
package com.cydetec.sdk.audio_engine.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;

import java.util.ArrayList;
import java.util.List;

public class LjAudioRecorder {
    private static final String TAG = "LjAudioRecorder";

    public interface Listener {
        void onStart();

        /** A fresh copy of each PCM piece, on the recording thread. */
        void onData(byte[] pcm, int size);

        /** amplitude: the piece's peak, 0..32767 */
        void onVolume(long durationMs, int amplitude);

        /** The encoders' files are finished. */
        void onStop(long durationMs);

        void onError(Exception e);
    }

    private final int mSampleRate;
    private final int mChannelCount;
    private final long mMaxDurationMs;
    private final Listener mListener;
    private final List<IAudioEncoder> mEncoders = new ArrayList<>();
    private volatile boolean mRecording;
    private Thread mThread;

    /** maxDurationMs: recording stops by itself after this long (0: no limit). */
    public LjAudioRecorder(int sampleRate, int channelCount, long maxDurationMs, Listener listener) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mMaxDurationMs = maxDurationMs;
        mListener = listener;
    }

    public void addEncoder(IAudioEncoder encoder) {
        if (encoder != null) {
            mEncoders.add(encoder);
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Starts recording; each encoder writes targetFile + its suffix. False when already recording or the microphone can't open. */
    @SuppressLint("MissingPermission")
    public synchronized boolean start(String targetFile) {
        if (mRecording) {
            return false;
        }
        int channelConfig = mChannelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IllegalStateException("AudioRecord not initialized");
            }
            record.startRecording();
        } catch (RuntimeException e) {
            LjAudioLog.e(TAG, "start: " + e);
            mListener.onError(e);
            return false;
        }
        for (IAudioEncoder encoder : mEncoders) {
            encoder.onInit(targetFile, mChannelCount, 16, mSampleRate);
        }
        mRecording = true;
        final byte[] buffer = new byte[bufferSize];
        mThread = new Thread(() -> {
            mListener.onStart();
            long bytes = 0;
            long duration = 0;
            while (mRecording) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0) {
                    // the length of what was recorded (16-bit samples), not the time that passed
                    bytes += n;
                    duration = bytes * 1000 / (mSampleRate * mChannelCount * 2);
                    byte[] piece = new byte[n];
                    System.arraycopy(buffer, 0, piece, 0, n);
                    for (IAudioEncoder encoder : mEncoders) {
                        encoder.processDataNext(piece, n);
                    }
                    mListener.onData(piece, n);
                    mListener.onVolume(duration, peak(piece, n));
                } else if (n < 0) {
                    mListener.onError(new IllegalStateException("AudioRecord.read " + n));
                    break;
                }
                if (mMaxDurationMs > 0 && duration >= mMaxDurationMs) {
                    break;
                }
            }
            mRecording = false;
            record.stop();
            record.release();
            for (IAudioEncoder encoder : mEncoders) {
                encoder.onDestory();
            }
            mListener.onStop(duration);
        }, "LjAudioRecorder");
        mThread.start();
        return true;
    }

    /** Ends the recording; the listener hears onStop once the files are finished. */
    public void stop() {
        mRecording = false;
    }

    private static int peak(byte[] pcm, int size) {
        int max = 0;
        for (int i = 0; i + 1 < size; i += 2) {
            int sample = Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
            max = Math.max(max, sample);
        }
        return max;
    }
}
