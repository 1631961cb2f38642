package com.cydetec.sdk.im;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.exception.MsgException;
import com.cydetec.sdk.im.function.MsgFileUploadManager;
import com.cydetec.sdk.im.function.MsgSendFunc;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.itf.IMsg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.MediaApi;
import com.cydetec.sdk.im.net.api.MsgApi;
import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.FilePreSignedBean;
import com.cydetec.sdk.im.net.response.MsgListResponse;
import com.cydetec.sdk.im.net.response.MsgResult;
import com.cydetec.sdk.im.net.response.MsgResultInfo;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.service.MsgSyncService;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import rx.Observable;
import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Messages: sending (with file upload), history, read state, unread counts and search.
 */
public class MsgImpl implements IMsg {
    private static final String TAG = "MsgImpl";
    private static final int PAGE_SIZE = 20;
    /**
     * Messages older than this are removed from the device when IM opens.
     */
    private static final long MSG_STORAGE_TIME = 180L * 24 * 3600 * 1000;
    private static final int PRE_SIGNED_TYPE_FILE = 1;
    private static final int PRE_SIGNED_TYPE_VIDEO = 2;
    private static final int PRE_SIGNED_TYPE_IMAGE = 3;

    private final OkHttpClient mUploadClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static MsgApi api() {
        return IMNetManager.getInstance().getMsgApi();
    }

    private static MediaApi mediaApi() {
        return IMNetManager.getInstance().getMediaApi();
    }

    private static void post(Object event) {
        IMEventBus.get().post(event);
    }

    // ------------------------------------------------------------------ sending

    @Override
    public Subscription sendMsg(final long convId, final Msg msg, final CallBackListener<Msg> callBackListener) {
        msg.setConvId(convId);
        if (msg.getId() == null) {
            Msg local = new MsgSendWrapper(IMManager.getInstance().getUserId()).buildMsg(convId, msg.getMsgType(), msg.getMsgContent());
            msg.setId(local.getId());
            msg.setLocalMsgId(local.getLocalMsgId());
            msg.setSendTime(local.getSendTime());
            msg.setMsgFrom(local.getMsgFrom());
        }
        msg.setStatus(1);
        msg.setErrorPrompt(null);
        Observable<Msg> observable = Observable.fromCallable(() -> {
            DBManager.getInstance().getMsgDaoHelper().insertOrUpdateLocalMsg(msg);
            DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
            post(new ConvEvent());
            uploadFiles(msg, callBackListener);
            return msg;
        }).concatMap(m -> api().sendMsg(convId, m.getMsgType(), m.getMsgContent(), m.getLocalMsgId(),
                m.getMsgAttr(), m.getMsgSummary()))
                .map(new MsgSendFunc(msg))
                .map(sent -> {
                    if (sent.getStatus() == 4) {
                        throw Exceptions.propagate(new MsgException(sent, new IMException(sent.getErrorPrompt())));
                    }
                    if (sent.getFilePath() == null) {
                        sent.setFilePath(msg.getFilePath());
                    }
                    // A copy that came by sync first may not know it was delivered to the server.
                    if (sent.getStatus() < 2) {
                        sent.setStatus(2);
                    }
                    DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(sent);
                    DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(sent);
                    post(new ConvEvent());
                    return sent;
                })
                .onErrorResumeNext(e -> {
                    Throwable cause = e.getCause() instanceof MsgException ? e.getCause() : e;
                    if (cause instanceof MsgException) {
                        return Observable.error(cause);
                    }
                    Logg.e(TAG, "sendMsg error", e);
                    msg.setStatus(4);
                    DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(msg);
                    DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                    post(new ConvEvent());
                    return Observable.error(new MsgException(msg, e));
                });
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    @Override
    public Subscription resendMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener) {
        return sendMsg(convId, msg, callBackListener);
    }

    /**
     * Sends a copy of msg (already uploaded content) to convId.
     */
    @Override
    public Subscription forwardMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener) {
        Msg copy = new MsgSendWrapper(IMManager.getInstance().getUserId()).buildMsg(convId, msg.getMsgType(), msg.getMsgContent());
        copy.setMsgAttr(msg.getMsgAttr());
        copy.setMsgSummary(msg.getMsgSummary());
        copy.setFilePath(msg.getFilePath());
        return sendMsg(convId, copy, callBackListener);
    }

    /**
     * Uploads the local files a message refers to and puts their URLs into its content: images
     * (-2, content is the local path), audio (-3), files (-6) and videos (-8, filePath holds the
     * local paths). Content that already holds URLs is sent as it is.
     */
    private void uploadFiles(Msg msg, CallBackListener<Msg> callBackListener) throws IOException {
        switch (msg.getMsgType()) {
            case -2: {
                UserSendImageBean sent = JsonTools.fromJson(msg.getMsgContent(), UserSendImageBean.class);
                if (sent != null && !TextUtils.isEmpty(sent.original)) {
                    return;
                }
                File image = new File(msg.getMsgContent());
                BaseResponse<UserSendImageBean> response = CallBackSubscriber.check(mediaApi().uploadImage(
                        RequestBody.create(String.valueOf(msg.getConvId()), MultipartBody.FORM),
                        MultipartBody.Part.createFormData("image", image.getName(),
                                RequestBody.create(image, MediaType.parse("image/*")))).toBlocking().single());
                msg.setFilePath(image.getPath());
                msg.setMsgContent(JsonTools.toJson(response.data));
                break;
            }
            case -3: {
                AudioMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), AudioMsgBean.class);
                if (bean == null || !TextUtils.isEmpty(bean.url)) {
                    return;
                }
                BaseResponse<AudioUploadResult> response = CallBackSubscriber.check(
                        uploadAudio(msg.getConvId(), new File(msg.getFilePath())).toBlocking().single());
                bean.url = response.data.url;
                msg.setMsgContent(JsonTools.toJson(bean));
                break;
            }
            case -6: {
                FileMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), FileMsgBean.class);
                if (bean == null || !TextUtils.isEmpty(bean.url)) {
                    return;
                }
                bean.url = putFile(msg, new File(msg.getFilePath()), PRE_SIGNED_TYPE_FILE, callBackListener);
                bean.previewUrl = bean.url;
                msg.setMsgContent(JsonTools.toJson(bean));
                break;
            }
            case -8: {
                VideoMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), VideoMsgBean.class);
                VideoLocalCacheBean local = JsonTools.fromJson(msg.getFilePath(), VideoLocalCacheBean.class);
                if (bean == null || local == null || !TextUtils.isEmpty(bean.url)) {
                    return;
                }
                bean.thumbnail_url = putFile(null, new File(local.local_thumbnail_path), PRE_SIGNED_TYPE_IMAGE, null);
                bean.url = putFile(msg, new File(local.local_video_path), PRE_SIGNED_TYPE_VIDEO, callBackListener);
                msg.setMsgContent(JsonTools.toJson(bean));
                break;
            }
            default:
                break;
        }
    }

    /**
     * PUTs the file to a pre-signed URL and returns the URL it is read from. Progress of msg goes
     * to MsgFileUploadManager and to a CallBackWithEventListener.
     */
    private String putFile(final Msg msg, File file, int type, final CallBackListener<Msg> callBackListener) throws IOException {
        FilePreSignedBean signed = CallBackSubscriber.check(mediaApi().fetchFilePreSignedUrl(type, file.getName())
                .toBlocking().single()).data;
        RequestBody body = new ProgressRequestBody(file, progress -> {
            if (msg == null) {
                return;
            }
            MsgFileUploadManager.getInstance().setMsgFileUploadProgress(msg, progress);
            processEvent(callBackListener, CallBackWithEventListener.MessageProcessEvent.UPLOAD_PROGRESS, progress);
        });
        try (Response response = mUploadClient.newCall(new Request.Builder().url(signed.pre_signed_url).put(body).build()).execute()) {
            if (!response.isSuccessful()) {
                processEvent(callBackListener, CallBackWithEventListener.MessageProcessEvent.UPLOAD_FAILED);
                throw new IOException("upload failed: " + response.code());
            }
        }
        processEvent(callBackListener, CallBackWithEventListener.MessageProcessEvent.UPLOAD_SUCCESS);
        return signed.url;
    }

    private void processEvent(final CallBackListener<Msg> callBackListener,
                              final CallBackWithEventListener.MessageProcessEvent event, final Object... os) {
        if (callBackListener instanceof CallBackWithEventListener) {
            mMainHandler.post(() -> ((CallBackWithEventListener<Msg>) callBackListener).onProcessMessageEvent(event, os));
        }
    }

    private interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * A file body that tells how much of it has been written, in percent.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final File mFile;
        private final ProgressListener mListener;

        ProgressRequestBody(File file, ProgressListener listener) {
            mFile = file;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long written = 0;
            int reported = -1;
            try (Source source = Okio.source(mFile)) {
                long n;
                while ((n = source.read(sink.getBuffer(), 8192)) != -1) {
                    sink.flush();
                    written += n;
                    int progress = total == 0 ? 100 : (int) (written * 100 / total);
                    if (progress != reported) {
                        reported = progress;
                        mListener.onProgress(progress);
                    }
                }
            }
        }
    }

    @Override
    public Subscription sendCommandMsg(long convId, long msgId, int msgType, String content, String rcvGroup,
                                       CallBackListener<MsgSendResponse> callBackListener) {
        return CallBackSubscriber.subscribe(api().sendCommandMsg(convId, msgId, msgType, content, rcvGroup), callBackListener);
    }

    @Override
    public Subscription sendMsgDeliveredTime(long convId, long msgId, String ucid, String rcvGroup,
                                             CallBackListener<MsgSendResponse> callBackListener) {
        return CallBackSubscriber.subscribe(api().sendMsgDeliveredTime(convId, msgId, ucid, rcvGroup), callBackListener);
    }

    /**
     * The server replaces the message by a withdraw notice (type 802), which the next sync brings.
     */
    @Override
    public Subscription withdrawMsg(long convId, long msgId, CallBackListener<BaseResponseInfo> callBackListener) {
        return CallBackSubscriber.subscribe(api().withdrawMsg(convId, msgId).doOnNext(response -> {
            if (response != null && response.errno == 0) {
                MsgSyncService.startMsgSyncService("withdraw");
            }
        }), callBackListener);
    }

    @Override
    public Subscription broadcastMultiMsg(String token, String msgJson, String userType,
                                          CallBackListener<BaseResponse> callBackListener) {
        return CallBackSubscriber.subscribe(api().broadcastMultiMsg(token, msgJson, userType), callBackListener);
    }

    public Observable<BaseResponse<AudioUploadResult>> uploadAudio(long convId, File audioFile) {
        return mediaApi().uploadAudio(RequestBody.create(String.valueOf(convId), MultipartBody.FORM),
                MultipartBody.Part.createFormData("audio", audioFile.getName(),
                        RequestBody.create(audioFile, MediaType.parse("audio/*"))));
    }

    @Override
    public Subscription uploadAudio(long convId, File audioFile, CallBackListener<BaseResponse<AudioUploadResult>> callBackListener) {
        return CallBackSubscriber.subscribe(uploadAudio(convId, audioFile), callBackListener);
    }

    @Override
    public Subscription updateLocalMsg(final Msg msg, CallBackListener<Msg> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(msg);
            return msg;
        }), callBackListener);
    }

    // ------------------------------------------------------------------ history

    @Override
    public Subscription fetchConvMsgList(long convId, CallBackListener<List<Msg>> callBackListener) {
        return fetchConvMsgList(convId, PAGE_SIZE, IMManager.getInstance().getLocalCalibrationTime() + 1, callBackListener);
    }

    /**
     * At most pageSize messages sent before beforeTime, oldest first. The server's page is stored
     * first, so messages that never came by sync are included; without the server the stored page
     * is answered.
     */
    @Override
    public Subscription fetchConvMsgList(final long convId, final int pageSize, final long beforeTime,
                                         CallBackListener<List<Msg>> callBackListener) {
        Observable<List<Msg>> observable = api().fetchConvMsgList(convId, pageSize, beforeTime)
                .map(response -> {
                    storeMsgResults(response);
                    return true;
                })
                .onErrorReturn(e -> {
                    Logg.e(TAG, "fetchConvMsgList error", e);
                    return false;
                })
                .map(b -> {
                    List<Msg> msgs = new ArrayList<>(DBManager.getInstance().getMsgDaoHelper().getConvMsgList(convId, pageSize, beforeTime));
                    Collections.reverse(msgs);
                    return msgs;
                });
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    private void storeMsgResults(MsgListResponse response) {
        if (response == null || response.errno != 0 || response.data == null || CollectionUtil.isEmpty(response.data.list)) {
            return;
        }
        List<MsgResultInfo> infos = new ArrayList<>();
        for (MsgResult result : response.data.list) {
            if (result.msg != null) {
                infos.add(result.msg);
            }
        }
        List<Msg> msgs = MsgUtils.convertMsgList(infos);
        for (Msg msg : msgs) {
            Msg local = DBManager.getInstance().getMsgDaoHelper().getMsgById(msg.getConvId(), msg.getMsgId());
            if (local != null) {
                // What the device knows beyond the server (the local file, a newer status) stays.
                msg.setFilePath(local.getFilePath());
                msg.setStatus(Math.max(msg.getStatus(), local.getStatus()));
                msg.setMsgContent(local.getMsgContent());
            }
        }
        DBManager.getInstance().getMsgDaoHelper().insertMsgsList(msgs);
    }

    @Override
    public Subscription fetchMsgDetail(final long convId, final long msgId, CallBackListener<BaseResponse<Msg>> callBackListener) {
        Observable<BaseResponse<Msg>> observable = Observable.fromCallable(() -> DBManager.getInstance().getMsgDaoHelper().getMsgById(convId, msgId))
                .concatMap(local -> {
                    if (local != null) {
                        BaseResponse<Msg> response = new BaseResponse<>();
                        response.data = local;
                        return Observable.just(response);
                    }
                    return api().fetchMsgDetail(convId, msgId).map(detail -> {
                        BaseResponse<Msg> response = new BaseResponse<>();
                        response.errno = detail == null ? -1 : detail.errno;
                        response.error = detail == null ? null : detail.error;
                        if (detail != null && detail.errno == 0 && detail.data != null) {
                            response.data = MsgUtils.convertMsgList(Collections.singletonList(detail.data)).get(0);
                            DBManager.getInstance().getMsgDaoHelper().insertMsgsList(Collections.singletonList(response.data));
                        }
                        return response;
                    });
                });
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    /**
     * Messages of one type, of one conversation or (convId 0) of all.
     */
    @Override
    public Subscription queryLocalConvMsgs(final long convId, final int msgType, CallBackListener<List<Msg>> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> convId > 0
                ? DBManager.getInstance().getMsgDaoHelper().queryConvMsgs(convId, msgType)
                : DBManager.getInstance().getMsgDaoHelper().queryConvMsgs(msgType)), callBackListener);
    }

    @Override
    public Subscription querySecondHandHouseCardMsg(final long convId, final String ucid, final long maxMsgID, final long houseId,
                                                    CallBackListener<List<Msg>> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> DBManager.getInstance().getMsgDaoHelper()
                .querySecondHandHouseCardMsg(convId, ucid, maxMsgID, houseId)), callBackListener);
    }

    /**
     * The card service's description of a universal card (url is the card's scheme); it is also
     * kept as the message's card config.
     */
    @Override
    public Subscription fetchUniversalCard(final long convId, final long msgId, final String url,
                                           CallBackListener<UniversalCardBean> callBackListener) {
        return CallBackSubscriber.subscribe(api().fetchUniversalCard(convId, msgId, Uri.encode(url)).map(response -> {
            UniversalCardBean card = CallBackSubscriber.check(response).data;
            if (card != null) {
                MsgCardConfig config = DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(convId, msgId);
                if (config == null) {
                    config = new MsgCardConfig(convId, msgId, url);
                }
                config.setCardId(card.cardID);
                config.setForwardable(card.forwardable);
                config.setWithdraw(card.withdraw);
                config.setUiModel(card.uiModel == null ? null : card.uiModel.toString());
                config.setWebScheme(card.webScheme);
                config.setNativeScheme(card.nativeScheme);
                config.setExpiresTime(card.expiresTime);
                config.setUndateTime(IMManager.getInstance().getLocalCalibrationTime());
                DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfig(config);
            }
            return card;
        }), callBackListener);
    }

    /**
     * Removes messages kept longer than the storage time.
     */
    public void clearLocalExpiredMsgs() {
        Observable.fromCallable(() -> {
            long expired = IMManager.getInstance().getLocalCalibrationTime() - MSG_STORAGE_TIME;
            return DBManager.getInstance().getMsgDaoHelper().deleteMsgs(
                    DBManager.getInstance().getMsgDaoHelper().queryStorageExpiredMsgs(expired, expired));
        }).subscribeOn(IMExecutor.getIMScheduler())
                .subscribe(count -> Logg.i(TAG, "clearLocalExpiredMsgs " + count), e -> Logg.e(TAG, "clearLocalExpiredMsgs", e));
    }

    /**
     * A notification was tapped: when its message is not on the device yet, sync.
     */
    public void filterIMPushInfo(Context context, final IMPushInfo imPushInfo) {
        if (imPushInfo == null || !IMManager.getInstance().isInitialized()) {
            return;
        }
        Observable.fromCallable(() -> DBManager.getInstance().getMsgDaoHelper().getMsgById(imPushInfo.conv_id, imPushInfo.msg_id) != null)
                .subscribeOn(IMExecutor.getIMScheduler())
                .subscribe(stored -> {
                    if (!stored) {
                        MsgSyncService.startMsgSyncService("push");
                    }
                }, e -> Logg.e(TAG, "filterIMPushInfo", e));
    }

    // ------------------------------------------------------------------ read state and unread counts

    private static long latestMsgId(Conv conv) {
        long msgId = conv.getLatestMsgId();
        Msg latest = DBManager.getInstance().getMsgDaoHelper().getLatestMsg(conv.getConvId());
        return latest == null ? msgId : Math.max(msgId, latest.getMsgId());
    }

    private static void markReadLocal(long convId, long msgId) {
        DBManager.getInstance().getConvDaoHelper().updateConvReadMsgId(convId, msgId);
        post(new ConvEvent());
        post(new MsgUnreadEvent());
    }

    @Override
    public Subscription markRead(final long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        Observable<BaseResponseInfo> observable = Observable.fromCallable(() -> {
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
            return conv == null ? 0L : latestMsgId(conv);
        }).concatMap(msgId -> api().markRead(convId, msgId).doOnNext(response -> {
            if (response != null && response.errno == 0) {
                markReadLocal(convId, msgId);
            }
        }));
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    @Override
    public Subscription batchMarkRead(final List<ConvBean> convs, CallBackListener<BaseResponseInfo> callBackListener) {
        final Map<Long, Long> readMsgIds = new LinkedHashMap<>();
        Observable<BaseResponseInfo> observable = Observable.fromCallable(() -> {
            List<Map<String, Long>> readList = new ArrayList<>();
            for (ConvBean bean : convs) {
                Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(bean.convId);
                if (conv == null) {
                    continue;
                }
                long msgId = latestMsgId(conv);
                readMsgIds.put(conv.getConvId(), msgId);
                Map<String, Long> item = new LinkedHashMap<>();
                item.put("conv_id", conv.getConvId());
                item.put("msg_id", msgId);
                readList.add(item);
            }
            return JsonTools.toJson(readList);
        }).concatMap(readList -> api().batchMarkRead(readList).doOnNext(response -> {
            if (response != null && response.errno == 0) {
                for (Map.Entry<Long, Long> entry : readMsgIds.entrySet()) {
                    markReadLocal(entry.getKey(), entry.getValue());
                }
            }
        }));
        return CallBackSubscriber.subscribe(observable, callBackListener);
    }

    private static List<ConvBean> visibleConvBeans(List<Integer> convTypes) {
        List<Conv> convs = convTypes == null ? DBManager.getInstance().getConvDaoHelper().getVisibleConvList()
                : DBManager.getInstance().getConvDaoHelper().getVisibleSpecificConvList(convTypes);
        List<ConvBean> beans = new ArrayList<>(convs.size());
        for (Conv conv : convs) {
            beans.add(new ConvBean(conv));
        }
        return beans;
    }

    /**
     * The unread messages of the shown conversations, through the host's filter.
     */
    public int getUnreadMsgCount(List<Integer> convTypes) {
        return IMManager.getInstance().getRealUnreadMsgCount(visibleConvBeans(convTypes));
    }

    @Override
    public Subscription syncMsgUnreadCount(CallBackListener<Integer> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> getUnreadMsgCount(null)), callBackListener);
    }

    @Override
    public Subscription syncMsgUnreadCountByConvTypes(final List<Integer> convTypes, CallBackListener<Integer> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> getUnreadMsgCount(convTypes)), callBackListener);
    }

    @Override
    public Subscription syncMsgUnreadConvBeanList(CallBackListener<List<ConvBean>> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            List<ConvBean> unread = new ArrayList<>();
            for (ConvBean bean : visibleConvBeans(null)) {
                if (bean.unReadCount > 0) {
                    unread.add(bean);
                }
            }
            return unread;
        }), callBackListener);
    }

    /**
     * The unread count of one conversation (0 when it is not stored).
     */
    public int getConvUnreadMsgCount(long convId) {
        Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
        return conv == null ? 0 : conv.getUnreadMsgCount();
    }

    /**
     * The unread count of the one-to-one conversation with ucid.
     */
    public int getConvUnreadMsgCountByUcid(String ucid) {
        Conv conv = DBManager.getInstance().getConvDaoHelper().queryConvByUserId(ucid);
        return conv == null ? 0 : conv.getUnreadMsgCount();
    }

    @Override
    public Subscription syncConvMsgUnreadCount(final long convId, CallBackListener<Integer> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> getConvUnreadMsgCount(convId)), callBackListener);
    }

    @Override
    public Subscription syncConvMsgUnreadCountByUcid(final String ucid, CallBackListener<Integer> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> getConvUnreadMsgCountByUcid(ucid)), callBackListener);
    }

    // ------------------------------------------------------------------ search

    private static MsgRecordSearchBean buildSearchBean(long convId, List<Msg> msgs) {
        MsgRecordSearchBean bean = new MsgRecordSearchBean();
        Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
        if (conv != null) {
            bean.convBean = IMManager.getInstance().getConvImpl().buildConvBean(conv);
            bean.convTitle = conv.getConvTitle();
            bean.convMembers = bean.convBean.members;
        }
        bean.msgs = msgs;
        return bean;
    }

    /**
     * Text messages containing the keyword, grouped by conversation (newest first).
     */
    @Override
    public Observable<List<MsgRecordSearchBean>> searchMsgRecord(final String keyword) {
        return Observable.fromCallable(() -> {
            List<Msg> msgs = DBManager.getInstance().getMsgDaoHelper().searchMsgs(0, keyword);
            Map<Long, List<Msg>> byConv = new LinkedHashMap<>();
            if (msgs != null) {
                for (Msg msg : msgs) {
                    List<Msg> list = byConv.get(msg.getConvId());
                    if (list == null) {
                        list = new ArrayList<>();
                        byConv.put(msg.getConvId(), list);
                    }
                    list.add(msg);
                }
            }
            List<MsgRecordSearchBean> result = new ArrayList<>(byConv.size());
            for (Map.Entry<Long, List<Msg>> entry : byConv.entrySet()) {
                result.add(buildSearchBean(entry.getKey(), entry.getValue()));
            }
            return result;
        });
    }

    @Override
    public Subscription searchMsgRecord(String keyword, CallBackListener<List<MsgRecordSearchBean>> callBackListener) {
        return CallBackSubscriber.subscribe(searchMsgRecord(keyword), callBackListener);
    }

    @Override
    public Subscription searchConvMsgRecord(final long convId, final String keyword, CallBackListener<MsgRecordSearchBean> callBackListener) {
        return CallBackSubscriber.subscribe(Observable.fromCallable(() -> {
            List<Msg> msgs = DBManager.getInstance().getMsgDaoHelper().searchMsgs(convId, keyword);
            return buildSearchBean(convId, msgs == null ? new ArrayList<Msg>() : msgs);
        }), callBackListener);
    }
}
