// Replaces the audio engine's encoder factory (outside library); its MP3 (LAME) and Opus/Ogg codecs are not rebuilt: both write the PCM as WAV under the asked suffix.
package com.cydetec.sdk.audio_engine.encoder;

public final class AudioEncoderFactory {
    private AudioEncoderFactory() {
    }

    public static IAudioEncoder createOpusOggEncoder() {
        return new WavEncoder(".opus");
    }

    public static IAudioEncoder createLameEncoder() {
        return new WavEncoder(".mp3");
    }
}
