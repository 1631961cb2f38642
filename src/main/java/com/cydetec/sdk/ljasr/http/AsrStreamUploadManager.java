/*
 * Streams recorded audio packets to a speech recognition HTTP endpoint and assembles the replies
 * into a running transcript for each session. uploadAudio Base64-encodes a packet into a JSON
 * body, adds session, business and application headers, and passes the call to sendRequest.
 * sendRequest records the sequence id as pending and enqueues the call on one OkHttpClient shared
 * by all instances. A failed packet is resent under a per-packet retry count until the limit is
 * reached or cancelAllRequest has been called. Each response clears its sequence id from the
 * pending set, and callbackResult merges sentence text and reports results through
 * AsrResultCallback, clearing the session once only its answered negative sequence id remains.
 */
package com.cydetec.sdk.ljasr.http;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrConfig;
import com.cydetec.sdk.ljasr.LjAsrLog;
import com.cydetec.sdk.ljasr.utils.CommonUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description: 流式语音请求管理
 */
public class AsrStreamUploadManager extends BaseAsrUploadManager implements IAsrUploader {
    private static final String TAG = "AsrUploadManager";
    /**
     * Static, so it is built by the first constructor call and reused by later instances;
     * interceptors passed to later constructors are not added to it.
     */
    protected static OkHttpClient mOkHttpClient;
    private static final int IOTIMEOUT = 5;// 超时时间
    /**
     * Retry counts per packet, keyed by the request id followed by the sequence id as text, for
     * example "abc" and 12 give "abc12".
     */
    private ConcurrentHashMap<String, Integer> mPackageRetryRecords = new ConcurrentHashMap<>();
    /**
     * Guards the read-then-write of a retry count so two callbacks cannot both read the same old
     * value.
     */
    private ReentrantLock mLock = new ReentrantLock();
    /**
     * Once set, sendRequest refuses new calls and reachMaxRetryCount reports the limit reached, so
     * failures stop retrying.
     */
    private AtomicBoolean mCancelRequest = new AtomicBoolean();
    private AsrResultCallback mResultCallback;
    private boolean isEnablePartialResult;
    private int mRetryMaxCount;
    private static final int MAX_RETRY_COUNT = 5; // 最大重试次数
    /**
     * Per session id, sentence id to text; the TreeMap keeps sentences in ascending sentence id
     * order, whatever order the responses arrive in.
     */
    private ConcurrentHashMap<String, TreeMap<Integer, String>> sessionTextsMap = new ConcurrentHashMap<>();
    /**
     * Per request id, the sequence ids sent but not yet answered; a value turns true only when the
     * negative (last) sequence id has been answered.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, Boolean>> sessionSeqIdsMap = new ConcurrentHashMap<>();
    private int mStoreAudioMode;// 是否存储audio
    private Map<String, String> mExtend;
    private String mBusinessId;

    /**
     * Last result built from a response that carried an audio_key, kept so later results can reuse
     * its audio source, key and largest processed duration.
     */
    private ConcurrentHashMap<String, AsrResult> sessionFinalResult = new ConcurrentHashMap<>();

    public AsrStreamUploadManager(String userId, String cityCode, String applicationId, boolean isEnablePartialResult, int storeAudioMode, int env, List<Interceptor> interceptors, LjAsrConfig asrConfig, AsrResultCallback resultCallback) {
        super(IOTIMEOUT, userId, cityCode, applicationId, env, interceptors, asrConfig);
        this.isEnablePartialResult = isEnablePartialResult;
        this.mResultCallback = resultCallback;
        // With a limit of 2 a packet is sent at most three times: the first failure finds no count
        // and retries (count 1), the second finds 1 and retries (count 2), the third finds 2 and
        // stops.
        this.mRetryMaxCount = 2;
        mCancelRequest.set(false);
        this.mStoreAudioMode = storeAudioMode;

        // Only the first instance builds the client, with the same 5-second timeout for connect,
        // read and write.
        if (mOkHttpClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(IOTIMEOUT, TimeUnit.SECONDS).readTimeout(IOTIMEOUT, TimeUnit.SECONDS).writeTimeout(IOTIMEOUT, TimeUnit.SECONDS);
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            mOkHttpClient = builder.build();
        }
    }

    /**
     * Used as the body's extend map only when the config supplies no body extend parameters.
     */
    public void setAsrExtend(Map<String, String> extend) {
        this.mExtend = extend;
    }

    /**
     * @param request_id  请求唯一id
     * @param sequence_id 序列id
     * @param data        语音流
     * @param len         语音长度
     * @desc 上传给asr
     */
    @Override
    public void uploadAudio(String request_id, int sequence_id, byte[] data, int len, AsrPropertyBean property) {
        // 录音结束最后一包数据，可为空
        if (sequence_id > 0) {
            // Only positive sequence ids must carry data; sequence 0 and negative ids pass through
            // even when the buffer is empty.
            if (len < 0 || data == null || data.length == 0) {
                LjAsrLog.w(TAG, "uploadAudio , no data need to upload!");
                return;
            }
        }

        /**
         * 设置property的
         */
        if (property != null) {
            // Overwrites whatever partial-result flag the caller set with this manager's setting.
            property.enable_partial_result = isEnablePartialResult;
        }

        String speech;
        // Speech stays null when there is no data, which the Gson body then carries for the empty
        // last packet.
        if (len >= 0 && data != null && data.length != 0) {
            speech = Base64.encodeToString(data, 0, len, Base64.NO_WRAP);
        } else {
            speech = null;
        }

        if (sequence_id > 0) {
            if (TextUtils.isEmpty(speech)) {
                LjAsrLog.w(TAG, "uploadAudio , speech is empty!");
                return;
            }
        }

        // The body starts from the constructor values and the store-audio mode, then user,
        // text-process and city fields are set before any config overrides.
        AsrStreamBodyBean vadBodyBean = new AsrStreamBodyBean(speech, "im", sequence_id, mStoreAudioMode, property);
        vadBodyBean.user_id = userId;
        vadBodyBean.text_process = mTextProcess;
        vadBodyBean.city_code = cityCode;
        if (mAsrConfig != null) {
            //需要设置配置参数与拓展参数，做相应覆盖
            vadBodyBean = refillBodybean(vadBodyBean, mAsrConfig.apiParams(), mAsrConfig.apiBodyExtendParams());
        }
        // Set after refillBodybean so the config parameters never replace the send time.
        vadBodyBean.timestamp = System.currentTimeMillis();
        String vadBodyStr = mGson.toJson(vadBodyBean);
        LjAsrLog.i(TAG, "userId" + userId + ";vadBodyStr:" + vadBodyStr);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, vadBodyStr);
        Request.Builder builder = new Request.Builder().url(getUrl()).post(body);
        builder.addHeader("Session-Id", request_id);
        // Falls back to the request id when setBusinessId was never called or was given an empty
        // value.
        builder.addHeader("Business-Id", TextUtils.isEmpty(mBusinessId) ? request_id : mBusinessId);

        boolean hasAppId = false;
        // Only header values that are non-empty are added; an Application-Id found here keeps the
        // constructor's applicationId from being added as a second one.
        Map<String, String> headers = mAsrConfig.apiHeaders();
        if (headers != null && headers.size() > 0) {
            Iterator<String> iteratedHeaders = headers.keySet().iterator();
            while (iteratedHeaders.hasNext()) {
                String iteratedHeader = iteratedHeaders.next();
                if (!TextUtils.isEmpty(headers.get(iteratedHeader))) {
                    builder.addHeader(iteratedHeader, headers.get(iteratedHeader));
                    //如果header中有applyid，检查是否有applyid设置
                    if (TextUtils.equals(iteratedHeader, "Application-Id")) {
                        hasAppId = true;
                    }
                }
            }
        }
        if (!hasAppId) {
            //如果没有，看新AsrEngineApi是否有设置applicationId
            if (!TextUtils.isEmpty(applicationId)) {
                builder.addHeader("Application-Id", applicationId);
            }
        }

        Request request = builder.build();
        // Each packet gets its own Call; on failure a fresh Call is made from the same Request,
        // because a Call that has executed is rejected by sendRequest.
        Call call = mOkHttpClient.newCall(request);
        LjAudioLog.d(TAG, "start send Request data...");

        sendRequest(request_id, sequence_id, call);
    }

    /**
     * @return url
     * @desc 获取url
     */
    private String getUrl() {
        // A configured server URL overrides the environment choice; otherwise env 2 and 1 pick
        // their own hosts and 0 or any other value picks the same production host.
        if (!TextUtils.isEmpty(mAsrConfig.getServerUrl())) {
            return urlAppendParams(mAsrConfig.getServerUrl());
        }
        String url;
        switch (this.mEnv) {
            case 2:
                url = "http://203.0.113.10:8889/asr";
                break;
            case 1:
                url = "http://speech-test.example/asr";
                break;
            case 0:
                url = "https://speech-api.example/asr";
                break;
            default:
                url = "https://speech-api.example/asr";
        }
        return urlAppendParams(url);
    }

    /**
     * @param request_id
     * @param sequence_id
     * @return 是否达到最大重试次数
     * @desc 是否达到最大重试次数
     */
    private boolean reachMaxRetryCount(String request_id, int sequence_id) {
        // An empty request id has no retry key, so it is treated as out of retries.
        if (TextUtils.isEmpty(request_id)) {
            return true;
        }
        if (mCancelRequest.get()) { // 停止所有请求
            LjAsrLog.d(TAG, "reachMaxRetryCount true,because has canceled all requests. request_id:" + request_id + ";sequence_id:" + sequence_id);
            return true;
        }

        String key = request_id + sequence_id;
        // A packet with no record has never been retried and is below the limit.
        if (mPackageRetryRecords.containsKey(key)) {
            Integer retryCount = mPackageRetryRecords.get(key);
            if (retryCount != null && retryCount >= mRetryMaxCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param request_id
     * @param sequence_id
     * @desc 自增重试次数
     */
    private void autoIncRetryCount(String request_id, int sequence_id) {
        if (TextUtils.isEmpty(request_id)) {
            return;
        }
        String key = request_id + sequence_id;
        try {
            mLock.lock();
            // time out retry
            Integer retryCount = mPackageRetryRecords.get(key);
            // The first retry of a packet stores 1; each later retry adds one, which
            // reachMaxRetryCount compares with mRetryMaxCount.
            if (retryCount != null) { // 重试的包
                mPackageRetryRecords.put(key, retryCount + 1);
                LjAsrLog.d(TAG, "retryUploadAudio request_id:" + request_id + ";sequence_id:" + sequence_id + ";try:" + (retryCount + 1));
            } else { //新增重试包
                mPackageRetryRecords.put(key, 1);
                LjAsrLog.d(TAG, "retryUploadAudio request_id:" + request_id + ";sequence_id:" + sequence_id + ";try:1");
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * @param request_id
     * @param sequence_id
     * @desc 清空重试记录
     */
    private void deleteRetryRecord(String request_id, int sequence_id) {
        if (TextUtils.isEmpty(request_id)) {
            return;
        }
        String key = request_id + sequence_id;
        try {
            mLock.lock();
            mPackageRetryRecords.remove(key);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * @param request_id
     * @param sequence_id
     * @desc 重试上传音频
     */
    private void retryUploadAudio(String request_id, int sequence_id, Call call) {
        // Called with a fresh Call built from the failed request, so sendRequest's isExecuted
        // check does not block it.
        if (call == null) {
            return;
        }

        autoIncRetryCount(request_id, sequence_id);

        sendRequest(request_id, sequence_id, call);
    }

    /**
     * Clears the text, pending-sequence and stored-result maps for one session; retry records are
     * removed separately per packet.
     */
    private void clearSessionInfo(String id) {
        sessionTextsMap.remove(id);
        sessionSeqIdsMap.remove(id);
        sessionFinalResult.remove(id);
    }

    /**
     * Each sent packet is marked pending (false) until its response removes it or, for a negative
     * id, marks it true.
     */
    private void saveSeqId(String id, int sequnceId) {
        ConcurrentHashMap<Integer, Boolean> sequenceIds = sessionSeqIdsMap.get(id);
        if (sequenceIds == null) {
            sequenceIds = new ConcurrentHashMap<>();
            sessionSeqIdsMap.put(id, sequenceIds);
        }

        sequenceIds.put(sequnceId, false);
    }

    /**
     * True when the id has no pending map, or when its only entry is a negative id already
     * answered. Example: sent 0, 1 and -1; if -1 answers first the map is {1:false, -1:true}, size
     * 2, so false; when 1 answers it is removed, leaving {-1:true}, so true.
     */
    private boolean isFinishReq(String id) {
        ConcurrentHashMap<Integer, Boolean> sequenceMap = sessionSeqIdsMap.get(id);
        // sequenceMap  == null 说明未发送，但最后一个包返回了，说明前面的包没有了
        if (sequenceMap != null) {
            if (sequenceMap.size() == 1) {
                Iterator<Integer> keys = sequenceMap.keySet().iterator();
                if (!keys.hasNext()) {
                    return true;
                }
                Integer key = keys.next();
                if (key < 0 && sequenceMap.get(key)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param request_id
     * @param sequence_id
     * @desc 发送请求
     */
    private void sendRequest(final String request_id, final int sequence_id, Call call) {
        if (call == null) {
            LjAsrLog.e(TAG, "sendRequest : " + request_id + " call is null");
            return;
        }

        // Guards against enqueuing the same Call twice, which OkHttp does not allow.
        if (call.isExecuted()) {// 该call是否已经执行
            LjAsrLog.e(TAG, "sendRequest call isExecuted ! request_id:" + request_id + ";sequence_id:" + sequence_id);
            return;
        }
        // When cancelled only the session's text map is dropped; pending sequence ids and stored
        // results are left as they are.
        if (mCancelRequest.get()) { // 已终止所有http请求
            if (!TextUtils.isEmpty(request_id)) {
                sessionTextsMap.remove(request_id);
            }
            LjAsrLog.d(TAG, "can't sendRequest ,because has canceled all requests. request_id:" + request_id + ";sequence_id:" + sequence_id);
            return;
        }

        // 保存seqId
        saveSeqId(request_id, sequence_id);

        // Creates the session's sentence map up front so the response callback finds it.
        initSentenceTextMap(request_id);

        // Callbacks run on OkHttp's background threads, so several packets of one session can be
        // handled at the same time, which is why the maps are concurrent.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // If building or sending the retry throws, the throwable is logged and
                    // handling falls through to clearing the session and reporting the failure.
                    if (call != null && !reachMaxRetryCount(request_id, sequence_id)) {// 没有达到最大重试次数
                        LjAsrLog.i(TAG, "onFailure retry");
                        retryUploadAudio(request_id, sequence_id, mOkHttpClient.newCall(call.request()));
                        return;
                    }
                } catch (Throwable th) {
                    LjAsrLog.w(TAG, "onFailure>>retryUploadAudio e:" + e.toString());
                }

                // Once retries are exhausted or cancelled, the whole session is dropped and the
                // failure is reported through onSendFailure, not onError.
                if (!TextUtils.isEmpty(request_id)) {
                    clearSessionInfo(request_id);
                }

                LjAsrLog.e(TAG, "onFailure：request_id:" + request_id + ";sequence_id:" + sequence_id + "; e:" + e.toString());

                // 回调显示
                if (mResultCallback != null) {
                    mResultCallback.onSendFailure(new AsrRespError(request_id, sequence_id, e));
                }

            }

            // The retry record is deleted for any response, success or not, so a later resend
            // under the same key starts counting from zero.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 删除重试记录
                deleteRetryRecord(request_id, sequence_id);

                if (response == null) {
                    if (!TextUtils.isEmpty(request_id)) {
                        LjAsrLog.e(TAG, "onResponse is null and request_id is not null");
                        clearSessionInfo(request_id);
                    }

                    if (mResultCallback != null) {
                        //回调显示
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id, new Exception("response is null")));
                    }
                    return;
                }

                // Non-2xx responses are closed before reporting, since their body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    if (!TextUtils.isEmpty(request_id)) {
                        clearSessionInfo(request_id);
                    }
                    // 回调显示
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id, new Exception("response http error: " + response.code() + " " + response.message())));
                    }
                    return;
                }

                if (response.body() == null) {
                    if (!TextUtils.isEmpty(request_id)) {
                        clearSessionInfo(request_id);
                    }
                    // 回调
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id, new Exception("response's body is null")));
                    }
                    return;
                }
                // string() reads the whole body and closes it.
                String json = response.body().string();
                LjAsrLog.i(TAG, "onResponse:" + json);

                if (TextUtils.isEmpty(json)) {
                    if (!TextUtils.isEmpty(request_id)) {
                        LjAsrLog.i(TAG, "onResponse json is null");
                        clearSessionInfo(request_id);
                    }
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id, new Exception("response's body is empty")));
                    }
                    return;
                }

                try {
                    // All further handling, including sequence bookkeeping, runs only when a
                    // result callback is set.
                    AsrStreamResponse asrResponse = mGson.fromJson(json, AsrStreamResponse.class);
                    if (mResultCallback != null) {
                        if (asrResponse != null && asrResponse.session != null) {
                            // A non-zero server error code is reported through onResponse as an
                            // AsrResult holding the code as text, not through onError.
                            if (0 != asrResponse.session.error_code) {// 错误码
                                if (!TextUtils.isEmpty(request_id)) {
                                    LjAsrLog.i(TAG, "onResponse error_code is not 0");
                                    clearSessionInfo(request_id);
                                }
                                AsrResult errorResult = new AsrResult(String.valueOf(asrResponse.session.error_code));
                                // 回调显示
                                mResultCallback.onResponse(errorResult);
                            } else {// 正确结果
                                // Uses the sequence id echoed by the server rather than the one
                                // captured for this call.
                                ConcurrentHashMap<Integer, Boolean> sequenceMap = sessionSeqIdsMap.get(request_id);
                                if (sequenceMap != null) {
                                    if (asrResponse.session.sequence_id >= 0) {
                                        sequenceMap.remove(asrResponse.session.sequence_id);
                                    } else { // 最后一条了
                                        sequenceMap.put(asrResponse.session.sequence_id, true);
                                    }
                                }

                                // Only the first sentence is used; silent responses and responses
                                // with no sentences still reach callbackResult with a null
                                // sentence, so audio and finish state are reported.
                                if (asrResponse.session.sentence != null && !asrResponse.session.is_silence && asrResponse.session.sentence.size() > 0) {
                                    // 获取句子列表
                                    AsrRespSentence sentence = asrResponse.session.sentence.get(0);
                                    callbackResult(asrResponse, sentence, request_id);
                                } else {
                                    callbackResult(asrResponse, null, request_id);
                                }
                            }
                        } else { // response为 null
                            LjAsrLog.d(TAG, "onResponse asrResponse or asrResponse.session is null");
                            if (!TextUtils.isEmpty(request_id)) {
                                clearSessionInfo(request_id);
                            }
                            if (mResultCallback != null) {
                                mResultCallback.onError(new AsrRespError(request_id, sequence_id, new Exception("response's body is empty")));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure drops only the text map; pending sequence ids and the stored
                    // result remain.
                    LjAsrLog.e(TAG, "onResponse parse Json error = ", e);
                    if (!TextUtils.isEmpty(request_id)) {
                        sessionTextsMap.remove(request_id);
                    }
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id, e));
                    }
                }
            }
        });
    }

    /**
     * @param id
     * @desc 初始化dialogue
     */
    private void initSentenceTextMap(String id) {
        // Keeps an existing map, so a session's earlier sentences survive later packets.
        TreeMap<Integer, String> sentences = sessionTextsMap.get(id);
        if (sentences == null) {
            sentences = new TreeMap<>();
            sessionTextsMap.put(id, sentences);
        }
    }

    /**
     * @param asrResponse
     * @param sentence
     * @param id
     * @desc 回调语音结果
     */
    private void callbackResult(final AsrStreamResponse asrResponse, AsrRespSentence sentence, String id) {
        // 话术文本
        TreeMap<Integer, String> sentencesMap = sessionTextsMap.get(asrResponse.session.session_id);
        // Text is looked up by the server's session id, while finish checks and clearing use the
        // request id passed in.
        if (sentencesMap == null) {// 会话文本
            LjAsrLog.d(TAG, "sentencesMap is null");
            sentencesMap = new TreeMap<>();
            sessionTextsMap.put(asrResponse.session.session_id, sentencesMap);
        }
        JsonObject jsonObject = asrResponse.session.extend;
        String extentStr = null;
        // The extend object is serialized only when non-empty; a null extentStr feeds the skip
        // check below.
        if (jsonObject != null && asrResponse.session.extend.size() > 0) {
            //  将json类型的extent转为string类型
            extentStr = mGson.toJson(asrResponse.session.extend);
        }
        String text = null;
        int sentenceId = 0;

        float speed = 0;
        float energy = 0;
        float pitch = 0;

        // Sentence fields are read only when the text is non-empty; otherwise the sentence id
        // stays 0 and the voice features stay 0.
        if (sentence != null && !TextUtils.isEmpty(sentence.text)) {
            // 句子id
            sentenceId = sentence.sentence_id;

            // 语音识别文本
            text = sentence.text;

            // 个性化语音特征
            pitch = sentence.chunck_pitch;
            energy = sentence.chunck_energy;
            speed = sentence.chunck_speech_speed;

        }

        String sessionText;
        // Locked on the map itself because callbacks for one session can run together; a put with
        // an existing sentence id replaces its text, so a later partial result for a sentence
        // overwrites the earlier one.
        synchronized (sentencesMap) {
            // 保存话术
            if (!TextUtils.isEmpty(text)) {
                sentencesMap.put(sentenceId, text);
                LjAsrLog.d(TAG, "put setenence_id = " + sentenceId + "; text = " + text);
            }
            LjAsrLog.d(TAG, "sentence size = " + sentencesMap.size());

            // 获取会话文本
            sessionText = CommonUtils.list2String(sentencesMap.values(), "");
        }

        AsrResult result = sessionFinalResult.get(asrResponse.session.session_id);
        // When the response names an audio key, a new stored result replaces the old one, keeping
        // the larger processed duration of the two.
        if (!TextUtils.isEmpty(asrResponse.session.audio_key)) {
            int processDuration = asrResponse.session.processed_duration;

            if (result != null) {
                processDuration = result.processedDuration > processDuration ? result.processedDuration : processDuration;
            }

            result = new AsrResult(asrResponse.session.session_id, asrResponse.session.sequence_id, sessionText, asrResponse.session.audio_source, asrResponse.session.audio_key, sentenceId, text, extentStr, asrResponse.session.wanted_sequence_id < 0, isFinishReq(id), processDuration, speed, energy, pitch);
            sessionFinalResult.put(asrResponse.session.session_id, result);
        }

        // Computed after onResponse has updated the pending map for this response.
        boolean isFinishReq = isFinishReq(id);

        // 说明返回的新字段为空不处理
        if (!isFinishReq && TextUtils.isEmpty(text) && (extentStr == null) && asrResponse.session.sequence_id >= 0) {
            // Nothing new to report: the session is unfinished, the text and extend are empty, and
            // the sequence id is not negative; negative ids are always reported.
            return;
        }

        LjAsrLog.d(TAG, "sessionText = " + sessionText + "；finishReq = " + isFinishReq);
        int audioSource = asrResponse.session.audio_source;
        String audioKey = asrResponse.session.audio_key;
        int processDuration = asrResponse.session.processed_duration;

        // Audio source and key come from the stored result; the stored duration only grows.
        // Example: stored 3000 and response 3500 store and report 3500, while response 2500 leaves
        // 3000 stored and reports 2500.
        if (result != null) {
            if (!TextUtils.isEmpty(asrResponse.session.audio_key)) {
                result.audioSource = asrResponse.session.audio_source;
                result.audioKey = asrResponse.session.audio_key;
            }
            audioSource = result.audioSource;
            audioKey = result.audioKey;

            if (asrResponse.session.processed_duration > result.processedDuration) {
                result.processedDuration = asrResponse.session.processed_duration;
                processDuration = result.processedDuration;
            }
        }

        // wanted_sequence_id below zero is passed as a flag, and the finish state is computed
        // again from the pending map.
        AsrResult audioResult = new AsrResult(asrResponse.session.session_id, asrResponse.session.sequence_id, sessionText, audioSource, audioKey, sentenceId, text, extentStr, asrResponse.session.wanted_sequence_id < 0, isFinishReq(id), processDuration, speed, energy, pitch);

        // Finished sessions are cleared after the result is built, so the result still holds the
        // full text.
        if (isFinishReq) { // 最后一条
            clearSessionInfo(id);
        }

        mResultCallback.onResponse(audioResult);
    }

    /**
     * @desc 退出所有 request
     */
    public void cancelAllRequest() {
        // Only blocks new sends and retries; calls already enqueued are not cancelled and their
        // responses are still handled.
        mCancelRequest.set(true);
    }

    /**
     * @desc 允许所有 request
     */
    public void permitAllRequest() {
        // Lets sends and retries resume after cancelAllRequest.
        mCancelRequest.set(false);
    }

    /**
     * Each field is passed through getNonNewValue with its current value as the third argument;
     * for user id and city code that value is this manager's field when non-empty, otherwise the
     * body's.
     */
    private AsrStreamBodyBean refillBodybean(AsrStreamBodyBean asrBodyBean, Map<String, String> params, Map<String, String> bodyExtendParams) {
        if (params != null && !params.isEmpty()) {
            refillPropertyBean(asrBodyBean.property, params);
            asrBodyBean.reference = getNonNewValue(params, "reference", asrBodyBean.reference);
            asrBodyBean.user_id = getNonNewValue(params, "userid", TextUtils.isEmpty(this.userId) ? asrBodyBean.user_id : this.userId);
            asrBodyBean.city_code = getNonNewValue(params, "city_code", TextUtils.isEmpty(this.cityCode) ? asrBodyBean.city_code : this.cityCode);
            asrBodyBean.domain = getNonNewValue(params, "domain", asrBodyBean.domain);
            asrBodyBean.net_state = Integer.parseInt(getNonNewValue(params, "net_state", String.valueOf(asrBodyBean.net_state)));
            asrBodyBean.applicator = Integer.parseInt(getNonNewValue(params, "applicator", String.valueOf(asrBodyBean.applicator)));
            asrBodyBean.text_process = Integer.parseInt(getNonNewValue(params, "text_process", String.valueOf(asrBodyBean.text_process)));
            asrBodyBean.store_audio_mode = Integer.parseInt(getNonNewValue(params, "store_audio_mode", String.valueOf(asrBodyBean.store_audio_mode)));
        }

        // Body extend parameters from the config take precedence over the map from setAsrExtend;
        // neither is applied when mAsrConfig is null, because this method is not called then.
        if (bodyExtendParams != null && !bodyExtendParams.isEmpty()) {
            asrBodyBean.extend = bodyExtendParams;
        } else if (mExtend != null && mExtend.size() > 0) {
            asrBodyBean.extend = mExtend;
        }

        return asrBodyBean;
    }

    /**
     * Used as the Business-Id header of every later packet; an empty value makes the header fall
     * back to the request id.
     */
    public void setBusinessId(String businessId) {
        this.mBusinessId = businessId;
    }

}
