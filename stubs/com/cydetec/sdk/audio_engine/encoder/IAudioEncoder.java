// Replaces the audio engine's encoder interface (outside library): turns recorded PCM into a file.
package com.cydetec.sdk.audio_engine.encoder;

public interface IAudioEncoder {
    /** Opens targetFile + getSuffix() for 16-bit PCM of this shape. */
    boolean onInit(String targetFile, int channelCount, int bitsPerSample, int sampleRate);

    boolean processDataNext(byte[] pcm, int size);

    /** Finishes the file. */
    boolean onDestory();

    /** e.g. ".mp3" */
    String getSuffix();

    String getTargetFilePath();
}
