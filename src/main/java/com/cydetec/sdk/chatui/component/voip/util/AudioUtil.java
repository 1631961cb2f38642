package com.cydetec.sdk.chatui.component.voip.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cydetec.common.log.Logg;

/**
 * Microphone check for systems without runtime permissions, where a refused microphone only shows
 * when recording fails.
 */
public class AudioUtil {
    private static final String TAG = "AudioUtil";
    private static final int SAMPLE_RATE = 16000;

    /**
     * Whether a short recording can start and read data.
     */
    public static boolean isVoicePermission() {
        AudioRecord record = null;
        try {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            return record.read(new byte[size], 0, size) > 0;
        } catch (Exception e) {
            Logg.e(TAG, "isVoicePermission", e);
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
