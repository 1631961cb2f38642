/*
 * Wraps one shared Android TextToSpeech instance held in static fields. initTTSEngine creates it,
 * TTSListener marks it ready once init succeeds and Chinese is available, playTTS speaks through
 * it, and stopPlay and closeTTSEngine stop it or release it. Init is asynchronous, so playTTS
 * returns false until onInit has set the ready flag. When playTTS finds the engine not ready, or
 * speak fails, it discards the instance and builds a new one so that a later call can succeed.
 */
package com.cydetec.sdk.chatui.util;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;

import java.util.HashMap;
import java.util.Locale;

public class TTSUtil {
    private static final String TAG = "TTSUtil";
    /**
     * Null until initTTSEngine runs, and null again after closeTTSEngine or a failed playTTS;
     * every method checks it before use.
     */
    private static TextToSpeech mSpeech = null;
    /**
     * Set to true only by TTSListener.onInit. It is cleared wherever mSpeech is discarded, so each
     * new instance must report a successful init before it may speak.
     */
    private static boolean hasTTSEngineInited = false;

    /**
     * Does nothing if an instance already exists. Readiness arrives later through TTSListener, not
     * when this method returns.
     */
    public static void initTTSEngine() {
        if (mSpeech == null) {
            mSpeech = new TextToSpeech(ContextHolder.appContext(), new TTSListener());
            // These progress callbacks only log the utterance id that playTTS generates.
            mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                    Logg.i(TAG, "onStart = " + s);
                }

                @Override
                public void onDone(String s) {
                    Logg.i(TAG, "onDone = " + s);
                }

                @Override
                public void onError(String s) {
                    Logg.i(TAG, "onError = " + s);
                }
            });
        }
    }

    public static void closeTTSEngine() {
        if (mSpeech != null) {
            mSpeech.shutdown();
            mSpeech = null;
        }
        // The ready flag is reset even when there was no instance to shut down.
        hasTTSEngineInited = false;
    }

    /**
     * @return 如果当前有正在播放，则返回true，并停止播放；如果当前没有在播放，则直接返回false
     */
    public static boolean stopPlay() {
        if (mSpeech != null && mSpeech.isSpeaking()) {
            mSpeech.stop();
            return true;
        }
        return false;
    }

    public static boolean playTTS(String text) {
        // Engine not ready: an existing instance is replaced, so a retry after the new instance's
        // onInit can speak. When mSpeech is null nothing is created here, and initTTSEngine has to
        // be called separately.
        if (mSpeech == null || !hasTTSEngineInited) {
            Logg.w(TAG, "create speech engine failed: hasTTSEngineInited = " + hasTTSEngineInited + ";mSpeech = " + mSpeech);
            if (mSpeech != null) {
                mSpeech.shutdown();
                hasTTSEngineInited = false;
                mSpeech = null;
                initTTSEngine();
            }
            return false;
        }
        // Cuts off any speech in progress. QUEUE_FLUSH below also drops anything still queued.
        mSpeech.stop();
        // The millisecond timestamp doubles as the utterance id that the progress listener logs.
        long utteranceId = System.currentTimeMillis();
        Logg.i(TAG, "tts text = " + text + "; utteranceId = " + utteranceId);
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(utteranceId));
        params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(1));
        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(5));
        // Any result other than SUCCESS rebuilds the engine the same way as the not-ready path and
        // returns false.
        int ret = mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        if (ret == TextToSpeech.SUCCESS) {
            return true;
        }
        Logg.e(TAG, "speak error");
        mSpeech.shutdown();
        hasTTSEngineInited = false;
        mSpeech = null;
        initTTSEngine();
        return false;
    }

    private static class TTSListener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {
            Logg.i(TAG, "onInit status = " + status);
            HashMap<String, String> params = new HashMap<>();
            params.put("status", String.valueOf(status));
            // mSpeech can be null here if the instance was discarded, or not yet assigned, when
            // this asynchronous callback arrives.
            if (mSpeech != null) {
                int result = mSpeech.isLanguageAvailable(Locale.CHINESE);
                int result1 = mSpeech.isLanguageAvailable(Locale.ENGLISH);
                Logg.i(TAG, "isSupportChinese = " + result + ";isSupportEnglish=" + result1 + ";MaxSpeechInputLength = " + TextToSpeech.getMaxSpeechInputLength());
                params.put("isSupportChinese", String.valueOf(result));
                params.put("maxSpeechInputLength", String.valueOf(TextToSpeech.getMaxSpeechInputLength()));
                // Readiness requires both an exact LANG_AVAILABLE result for Chinese and a SUCCESS
                // status. An engine that offers only English leaves the flag false, so playTTS
                // keeps rebuilding the engine.
                if (result == TextToSpeech.LANG_AVAILABLE) {
                    try {
                        // 设置语言
                        int setLanRet = mSpeech.setLanguage(Locale.CHINESE);
                        // 设置语速
                        int setSpeechRateRet = mSpeech.setSpeechRate(1.0f);
                        // 设置音调
                        int setPitchRet = mSpeech.setPitch(1.0f);
                        String engin = mSpeech.getDefaultEngine();
                        params.put("defaultEngine", engin);
                        Logg.i(TAG, "defaultEngine:" + engin + ";setLanRet = " + setLanRet + ";setSpeechRateRet = " + setSpeechRateRet + ";setPitchRet = " + setPitchRet);
                        if (status == TextToSpeech.SUCCESS) {
                            hasTTSEngineInited = true;
                        }
                    } catch (Exception e) {
                        Logg.e(TAG, "speech excpetion:", e);
                    }
                }
            } else {
                Logg.w(TAG, "mSpeech is null");
                params.put("defaultEngine", "");
            }
            // The upload runs on every callback, failures included, and carries whatever keys were
            // gathered above.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onTTSEngineInfoUpload(params);
        }
    }
}
