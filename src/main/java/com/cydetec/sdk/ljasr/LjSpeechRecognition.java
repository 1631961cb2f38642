/*
 * An instance is built once through Builder and keeps the builder as its parameters, along with a
 * wrapped config. startRecorder checks the microphone permission, creates an uploader that
 * forwards results to the recognition listener, and starts an IotAudioSource feeding a pcm muxer.
 * It then starts an LjAudioRecorder whose PCM is cut into 20 ms frames for that source, while the
 * encoders write the file. stopRecorder stops the recorder, and the recorder's onStop stops the
 * source. startRecognition sends a whole buffer or a stored-file reference through a new uploader,
 * and correctionRecognitionResult posts JSON to the server URL plus /correction. mRecorder refers
 * to the most recent recording, which is the one stopRecorder ends.
 */
package com.cydetec.sdk.ljasr;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;
import com.cydetec.sdk.audio_engine.recorder.LjAudioRecorder;
import com.cydetec.sdk.ljasr.http.AsrPropertyBean;
import com.cydetec.sdk.ljasr.http.AsrRespError;
import com.cydetec.sdk.ljasr.http.AsrResultCallback;
import com.cydetec.sdk.ljasr.http.AsrStreamMuxer;
import com.cydetec.sdk.ljasr.http.AsrStreamUploadManager;
import com.cydetec.sdk.ljasr.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Speech to text: records from the microphone into the encoders' file while streaming the PCM to
 * the ASR server (IotAudioSource -> AsrStreamMuxer -> AsrStreamUploadManager), or recognises a
 * stored audio file by reference. The server is the config's URL; when the config names none, the
 * shared "lj.server" setting of this machine, else the env's server.
 */
public class LjSpeechRecognition {
    private static final String TAG = "LjSpeechRecognition";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    /**
     * Passed as the store-audio mode of live recordings; startRecognition takes its mode from the
     * caller instead.
     */
    private static final int STORE_AUDIO = 1;
    /**
     * Bytes in 20 ms of audio: 16000 / 50 = 320 samples, times 1 channel, times 16 bits / 8, gives
     * 640 bytes.
     */
    private static final int FRAME_BYTES = SAMPLE_RATE / 50 * CHANNELS * BITS_PER_SAMPLE / 8;

    private final Builder mParams;
    private final LjAsrConfig mConfig;
    private LjAudioRecorder mRecorder;

    private LjSpeechRecognition(Builder builder) {
        mParams = builder;
        // Wrapped once, with no reference. lj.server is still read on each getServerUrl call, so a
        // later change to it takes effect.
        mConfig = resolveConfig(builder.mConfig, null);
    }

    /**
     * Starts recording into targetFile (plus each encoder's suffix) and streaming it for
     * recognition; results reach the recognition listener, recorder events the recorder listener.
     */
    public void startRecorder(String targetFile, String businessId) {
        final LjAsrRecoderListener recoderListener = mParams.mRecoderListener;
        // Without RECORD_AUDIO, the recorder listener gets stop code -1 and nothing is created or
        // uploaded.
        if (mParams.mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (recoderListener != null) {
                recoderListener.onAsrRecoderStop(-1, "no RECORD_AUDIO permission");
            }
            return;
        }
        // Live recordings pass true for partialResult, where startRecognition passes false.
        AsrStreamUploadManager uploader = newUploader(mConfig, true, STORE_AUDIO, new AsrResultCallback() {
            @Override
            public void onResponse(AsrResult response) {
                if (mParams.mRecognitionListener != null) {
                    mParams.mRecognitionListener.onAsrRecognitionResponse(response);
                }
            }

            @Override
            public void onError(AsrRespError asrRespError) {
                if (mParams.mRecognitionListener != null) {
                    mParams.mRecognitionListener.onAsrRecognitionError(asrRespError);
                }
            }

            // A failed send reaches the recognition listener as an ordinary recognition error.
            @Override
            public void onSendFailure(AsrRespError asrRespError) {
                onError(asrRespError);
            }
        });
        uploader.setBusinessId(businessId);
        final IotAudioSource audioSource = new IotAudioSource(SAMPLE_RATE, BITS_PER_SAMPLE, CHANNELS);
        audioSource.setAsrStreamMuxer(new AsrStreamMuxer.Builder().speechFormat("pcm").asrUploader(uploader).build());
        // The source is started before the recorder, so data written from onData always finds it
        // running.
        audioSource.start();
        mRecorder = new LjAudioRecorder(SAMPLE_RATE, CHANNELS, mParams.mMaxDuration, new LjAudioRecorder.Listener() {
            @Override
            public void onStart() {
                if (recoderListener != null) {
                    recoderListener.onAsrRecoderStart();
                }
            }

            @Override
            public void onData(byte[] pcm, int size) {
                // The muxer packs whole pieces into 2000-byte packets: hand it 20 ms frames.
                for (int offset = 0; offset < size; offset += FRAME_BYTES) {
                    // For example, size 1500 gives pieces of 640, 640 and 220 bytes. Each piece is
                    // a fresh copy, so later writes into pcm do not reach it.
                    int n = Math.min(FRAME_BYTES, size - offset);
                    audioSource.writeData(Arrays.copyOfRange(pcm, offset, offset + n), n);
                }
            }

            @Override
            public void onVolume(long durationMs, int amplitude) {
                if (recoderListener != null) {
                    // Volume is 20 × log10(amplitude): 1000 gives 60 and 1 gives 0. An amplitude
                    // of 0 or less is reported as 0, which avoids log10(0), whose value is
                    // negative infinity.
                    recoderListener.onAsrRecoderRecording(durationMs, amplitude > 0 ? 20 * Math.log10(amplitude) : 0);
                }
            }

            @Override
            public void onStop(long durationMs) {
                // The source is stopped before the listener hears of the end, both here and in
                // onError.
                audioSource.stop();
                if (recoderListener != null) {
                    recoderListener.onAsrRecoderStop(0, "stopped");
                }
            }

            @Override
            public void onError(Exception e) {
                audioSource.stop();
                if (recoderListener != null) {
                    // String.valueOf turns a null exception message into the text null.
                    recoderListener.onAsrRecoderStop(-1, String.valueOf(e.getMessage()));
                }
            }
        });
        // Encoders from the builder are attached in the order they were added, before the
        // recording starts.
        for (IAudioEncoder encoder : mParams.mEncoders) {
            mRecorder.addEncoder(encoder);
        }
        mRecorder.start(targetFile);
    }

    /**
     * Ends the recording; the last piece goes to the server and its final result follows.
     */
    public void stopRecorder() {
        // Does nothing when no recorder was created, for example when the permission was missing.
        if (mRecorder != null) {
            mRecorder.stop();
        }
    }

    /**
     * Recognises audio sent at once: speech, or when it is null the stored file at reference.
     */
    public void startRecognition(byte[] speech, String reference, int storeAudioMode, AsrResultCallback callback) {
        // Each call builds its own config wrapper, with the reference added as a body parameter,
        // and its own uploader without partial results.
        AsrStreamUploadManager uploader = newUploader(resolveConfig(mParams.mConfig, reference), false, storeAudioMode, callback);
        // Each call gets a fresh lower-cased request id. The length sent is 0 when speech is null,
        // and the audio is described as opus, 16 kHz mono.
        uploader.uploadAudio(CommonUtils.generateRequestId().toLowerCase(), -1, speech, speech == null ? 0 : speech.length,
                new AsrPropertyBean(SAMPLE_RATE, "opus", CHANNELS));
    }

    /**
     * Reports the user's edit of a recognised text to the server's correction path.
     */
    public void correctionRecognitionResult(String sessionId, String businessId, String audioName, String asrText, String finalText) {
        String url = mConfig.getServerUrl();
        // With neither a configured URL nor an lj.server fallback, the correction is logged and
        // dropped.
        if (TextUtils.isEmpty(url)) {
            LjAsrLog.w(TAG, "correction skipped: no server url");
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("session_id", sessionId);
        body.put("business_id", businessId);
        body.put("audio_name", audioName);
        body.put("asr_text", asrText);
        body.put("final_text", finalText);
        body.put("user_id", mParams.mUserId);
        // Trailing slashes are stripped first, so a URL ending in /asr// gets /asr/correction.
        Request request = new Request.Builder().url(url.replaceAll("/+$", "") + "/correction")
                .post(RequestBody.create(new Gson().toJson(body), MediaType.parse("application/json; charset=utf-8")))
                .build();
        // Each call builds a new client, carrying the same interceptors as the uploaders.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        for (Interceptor interceptor : mParams.mInterceptors) {
            client.addInterceptor(interceptor);
        }
        client.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LjAsrLog.w(TAG, "correction failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection; the body is never read.
                response.close();
            }
        });
    }

    private AsrStreamUploadManager newUploader(LjAsrConfig config, boolean partialResult, int storeAudioMode, AsrResultCallback callback) {
        return new AsrStreamUploadManager(mParams.mUserId, null, null, partialResult, storeAudioMode, mParams.mEnv,
                mParams.mInterceptors, config, callback);
    }

    /**
     * The caller's config with its server URL falling back to this machine's "lj.server", and,
     * for a stored file, its reference added to the body parameters.
     */
    private static LjAsrConfig resolveConfig(final LjAsrConfig config, final String reference) {
        return new LjAsrConfig() {
            @Override
            public String getServerUrl() {
                // The caller's URL wins when it is non-empty. Otherwise lj.server is used, with
                // trailing slashes stripped and /asr appended: a setting ending in :8080/ gives
                // :8080/asr. If both are empty, the caller's value is returned unchanged.
                String url = config != null ? config.getServerUrl() : null;
                String local = System.getProperty("lj.server");
                if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(local)) {
                    url = local.replaceAll("/+$", "") + "/asr";
                }
                return url;
            }

            @Override
            public Map<String, String> apiParams() {
                Map<String, String> params = config != null ? config.apiParams() : null;
                // Without a reference, the caller's map is returned as is. With one, the reference
                // is added to a copy, so the caller's map is never changed.
                if (reference == null) {
                    return params;
                }
                Map<String, String> withReference = params == null ? new HashMap<>() : new HashMap<>(params);
                withReference.put("reference", reference);
                return withReference;
            }

            @Override
            public Map<String, String> apiBodyExtendParams() {
                return config != null ? config.apiBodyExtendParams() : null;
            }

            @Override
            public Map<String, String> apiHeaders() {
                return config != null ? config.apiHeaders() : null;
            }
        };
    }

    public static class Builder {
        private Context mContext;
        private LjAsrConfig mConfig;
        private int mEnv;
        private String mUserId;
        /**
         * Passed to LjAudioRecorder; it stays 0 when maxDuration is never called.
         */
        private int mMaxDuration;
        private LjAsrRecognitionListener mRecognitionListener;
        private LjAsrRecoderListener mRecoderListener;
        /**
         * Shared by every uploader and correction client this instance creates.
         */
        private final List<Interceptor> mInterceptors = new ArrayList<>();
        private final List<IAudioEncoder> mEncoders = new ArrayList<>();

        public Builder asrApplicationContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder asrConfig(LjAsrConfig config) {
            mConfig = config;
            return this;
        }

        public Builder asrEnv(int env) {
            mEnv = env;
            return this;
        }

        public Builder asrUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder asrRecognitionListener(LjAsrRecognitionListener listener) {
            mRecognitionListener = listener;
            return this;
        }

        public Builder asrRecoderListener(LjAsrRecoderListener listener) {
            mRecoderListener = listener;
            return this;
        }

        public Builder addInterceptorBean(Interceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public Builder addEncoder(IAudioEncoder encoder) {
            mEncoders.add(encoder);
            return this;
        }

        /** ms; recording stops by itself after this long (0: no limit) */
        public Builder maxDuration(int maxDuration) {
            mMaxDuration = maxDuration;
            return this;
        }

        public LjSpeechRecognition build() {
            return new LjSpeechRecognition(this);
        }
    }
}
