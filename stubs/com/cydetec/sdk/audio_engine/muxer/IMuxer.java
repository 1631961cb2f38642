// Replaces the audio engine's muxer interface (outside library): takes the recorded PCM in pieces.
package com.cydetec.sdk.audio_engine.muxer;

public interface IMuxer {
    boolean onInit(String targetFile);

    boolean addTrack(int channelCount, int bitsPerSample, int sampleRate);

    boolean processDataNext(byte[] data, int nSize);

    /** The recording ended; flush what is held. */
    boolean onDestory();

    /** The file written, or null when nothing is. */
    String getTargetFilePath();
}
