/*
 * Polls a gateway for log-salvage commands, uploads the matching log files and reports each
 * command's outcome back. getInstance builds one instance whose constructor sets the static
 * gateway config and Retrofit ApiService that every request method uses. fetchCommand fetches
 * records and either reports an expired record at once or hands it to uploadLogFile, which uploads
 * files to S3 and calls reportState. Per-record progress notes are stored under the SalvageMsg
 * store, read back as the report message and cleared once the server answers. The deprecated
 * pollingSalvage path instead uploads network-detail database rows in batches.
 */
package com.ke.crashly.salvage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.crashly.globalinfo.ApiService;
import com.ke.crashly.salvage.bean.RecordInfo;
import com.ke.crashly.salvage.bean.ReportParamsBean;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.ke.trafficstats.util.LJTSLog;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.bean.FileBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SalvageApi {
    private static final String TAG = "SalvageApi";
    /**
     * Shared Gson for the Retrofit converter: it writes null fields, pretty-prints, and writes
     * maps with complex keys as arrays of key-value pairs.
     */
    private static Gson sGson = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().setPrettyPrinting().create();
    private static LJGatewayConfigApi sConfig;
    private static ApiService sCurrentApi;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SalvageApi sINSTANCE = null;
    /**
     * These relative paths are also signed into the authorization string, so the signed path must
     * match the path the request really hits.
     */
    public static final String POLLING_URL = "netstat/neteye/salvage/getRecord";
    public static final String REPORT_FINISHED_URL = "netstat/neteye/salvage/getFinished";
    /**
     * Name of the store that holds the progress note for each record ID.
     */
    private static final String SPNAME = "SalvageMsg";

    private static final int UPLOAD_SUCCESS = 1;
    private static final int UPLOAD_FAILURE = 2;
    /**
     * Static, so one listener receives the result of every reportState call, whichever caller sent
     * it.
     */
    private static ServerResposeLisener resposeLisener;

    public static SalvageApi getInstance() {
        if (sINSTANCE == null) {
            synchronized (SalvageApi.class) {
                if (sINSTANCE == null) {
                    // The gateway config comes from the auth utilities' holder; the constructor
                    // copies it into the static sConfig that every request reads.
                    sINSTANCE = new SalvageApi(LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl);
                }
            }
        }
        return sINSTANCE;
    }

    private SalvageApi(LJGatewayConfigApi config) {
        sConfig = config;
        // Read, connect and write timeouts are each 15 seconds.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS);
        // Full request and response bodies are logged only when the gateway config is in debug
        // mode.
        if (sConfig.isDebug()) {
            okHttpClient.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        // Any Throwable while building Retrofit is swallowed, which leaves sCurrentApi unset on
        // first construction.
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(okHttpClient.build())
                    .baseUrl(LJGatewayConstants.getBaseUri(sConfig.isDebug()))
                    .build();
            sCurrentApi = retrofit.create(ApiService.class);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Queries salvage commands from the server and handles each returned record.
     */
    public synchronized void fetchCommand() {
        Context context = null;
        // A Throwable or null context from the upload utilities means they are not ready, and the
        // poll is then skipped without a request.
        try {
            context = LJQUploadUtils.getAppContext();
        } catch (Throwable e) {
            Log.w(TAG, "fetchCommand >> haishen httpserver not init !");
        }
        if (null == context) {
            return;
        }
        // The same header map is sent with the request and passed to createAuthorizationStr with
        // GET and POLLING_URL, so any header added here is signed as well.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("appIdentifier", LJQAppInfoManager.getInstance(LJQUploadUtils.getAppContext()).getPackageName());
        headers.put("udid", LJQCommonDataHelper.getInstance().getUdid());
        String authorization = LJGatewayAuthUtils
                .createAuthorizationStr(sConfig.getAccessKeyId(),
                        sConfig.getAccessKeySecret(),
                        "GET",
                        POLLING_URL,
                        LJGatewayConstants.getHost(sConfig.isDebug()),
                        headers);
        // The request runs asynchronously; onFailure does nothing, so a network error drops this
        // poll with no report.
        sCurrentApi.getRecord(authorization, headers).enqueue(new Callback<RecordInfo>() {
            @Override
            public void onResponse(Call<RecordInfo> call, Response<RecordInfo> response) {
                // Unsuccessful responses, missing bodies and empty data lists are ignored.
                if (null != response &&
                        response.isSuccessful() &&
                        null != response.body() &&
                        CollectionUtil.isNotEmpty(response.body().getData())) {
                    // Server records are converted by SalvageInfo.trans into the log SDK's
                    // SalvageInfo type that uploadLogFile takes.
                    final List<com.cydetec.ljlog.bean.SalvageInfo> data = com.ke.crashly.salvage.bean.SalvageInfo.trans(response.body().getData());
                    if (data != null && data.size() > 0) {
                        for (com.cydetec.ljlog.bean.SalvageInfo info : data) {
                            String recordId = info.getRecordId();
                            // Records with an empty record ID are skipped, since the ID keys both
                            // the progress note and the report.
                            if (null != info && !TextUtils.isEmpty(recordId)) {
                                InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordId, "获取指令", SPNAME);
                                final long expireTime = info.getExpireTime();
                                // Expiry compares wall-clock milliseconds: with now at 5000 and
                                // expireTime 4000 the record counts as expired, is reported with
                                // UPLOAD_SUCCESS and the stored note, and no files are uploaded.
                                if (System.currentTimeMillis() > expireTime) {
                                    InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordId, "指令过期", SPNAME);
                                    String msg = InstructionUPloadMsgSPUtils.getString(recordId, SPNAME);
                                    ReportParamsBean reportParamsBean = new ReportParamsBean(recordId, UPLOAD_SUCCESS, msg, null);
                                    reportState(reportParamsBean);
                                    continue;
                                }
                                // Only records that are not expired reach the file upload.
                                uploadLogFile(info);
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RecordInfo> call, Throwable t) {

            }
        });
    }

    public void uploadLogFile(com.cydetec.ljlog.bean.SalvageInfo info) {
        final String recordID = info.getRecordId();
        // LogCollectSDK looks up the log files between the record's start and end times and passes
        // them to the callback, where the uploads and the report happen.
        LogCollectSDK.getFilesPath(info.getStartTime(), info.getEndTime(), new LogCollectSDK.QueryResultCallBack<List<FileBean>>() {
            @Override
            public void onResultCallback(List<FileBean> logFiles) {
                if (logFiles != null && !logFiles.isEmpty()) {
                    // Failures are counted per file: with 3 files and 1 failed upload, failedSize
                    // is 1 and the report uses UPLOAD_FAILURE while still carrying the 2 uploaded
                    // LogInfo entries.
                    int failedSize = 0;
                    ReportParamsBean reportParamsBean = null;
                    List<ReportParamsBean.LogInfo> logInfos = new LinkedList<>();
                    InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "收集到" + logFiles.size() + "个文件", SPNAME);
                    for (FileBean file : logFiles) {
                        // Each file is uploaded synchronously in turn, so this loop blocks the
                        // callback's thread until every upload returns a URL or an empty result.
                        String syncUrl = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext())
                                .syncUploadFile("salvageLog", MediaType.parse("text/plain;charset=UTF-8"),
                                        null, file.mNativePath);
                        if (!TextUtils.isEmpty(syncUrl)) {
                            // The LogInfo pairs the returned URL with the file's own start and end
                            // times and a fixed type value of 2.
                            ReportParamsBean.LogInfo logInfo = new ReportParamsBean.LogInfo(syncUrl, Long.valueOf(file.mStartTime),
                                    Long.valueOf(file.mEndTime), Integer.valueOf(2));
                            logInfos.add(logInfo);
                        } else {
                            failedSize++;
                        }
                    }
                    if (failedSize > 0) {
                        reportParamsBean = new ReportParamsBean(recordID, UPLOAD_FAILURE,
                                "某些时间段的S3文件上传失败", logInfos);
                        InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "部分文件上传失败", SPNAME);
                    } else {
                        reportParamsBean = new ReportParamsBean(recordID, UPLOAD_SUCCESS,
                                "上传成功", logInfos);
                        InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "全部上传成功", SPNAME);
                    }
                    String msg = InstructionUPloadMsgSPUtils.getString(recordID, SPNAME);
                    // The message set in the constructor is overwritten with the stored note for
                    // this record.
                    reportParamsBean.msg = msg;
                    reportState(reportParamsBean);
                } else {
                    Log.w(TAG, "fetchCommand >> queryLog >> logFile is empty !");
                    InstructionUPloadMsgSPUtils.putString(LJQUploadUtils.getAppContext(), recordID, "未找到日志", SPNAME);
                    String msg = InstructionUPloadMsgSPUtils.getString(recordID, SPNAME);
                    ReportParamsBean reportParamsBean = new ReportParamsBean(recordID, UPLOAD_FAILURE, msg, null);
                    reportState(reportParamsBean);
                }
            }
        });
    }

    @Deprecated
    public void pollingSalvage() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("appIdentifier", LJQAppInfoManager.getInstance(LJQUploadUtils.getAppContext()).getPackageName());
        headers.put("udid", LJQCommonDataHelper.getInstance().getUdid());
        LogUtil.d("日志回捞", "UDID:  " + LJQCommonDataHelper.getInstance().getUdid());
        String authorization = LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(), sConfig.getAccessKeySecret(), "GET",
                POLLING_URL, LJGatewayConstants.getHost(sConfig.isDebug()), headers);
        sCurrentApi.getRecord(authorization, headers).enqueue(new Callback<RecordInfo>() {
            @Override
            public void onResponse(Call<RecordInfo> call, Response<RecordInfo> response) {
                if (null != response && response.isSuccessful() && null != response.body() && CollectionUtil.isNotEmpty(response.body().getData())) {
                    final List<com.ke.crashly.salvage.bean.SalvageInfo> data = response.body().getData();
                    for (com.ke.crashly.salvage.bean.SalvageInfo info : data) {
                        LogUtil.d("日志回捞", new Gson().toJson(info));
                        final String recordId = info.getRecordId();
                        if (info.getInfoType() == 1) {
                            uploadLocalNetDetailLog(info.getStartTime(), info.getEndTime(), recordId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RecordInfo> call, Throwable t) {

            }
        });
    }

    /**
     * The work runs on LJThreadPool because the flush, the database query and the S3 uploads below
     * are all synchronous.
     */
    @Deprecated
    public void uploadLocalNetDetailLog(final long startTime, final long endTime, final String recordID) {
        // 上传前，从本地批量读出该时间段内待上传的网络日志
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                //    需要将待上传的数据以及待过滤数据强制刷新到sqlite，避免正在使用的db还未写入事件数据
                LJTSUploadManager.getInstance().flushCacheData();
                List<LJQDBBean> ljqdbBeans = null;
                try {
                    // A failed read ends the task with only a log line, so no report is sent for
                    // the record.
                    ljqdbBeans = LJQUploadUtils.getInstance().querySalvageNetLog("netstats_detail", startTime, endTime);
                } catch (Throwable e) {
                    LJTSLog.release_e("[日志回捞] 读取网络日志出错", e.getMessage());
                    return;
                }
                if (null != ljqdbBeans && !ljqdbBeans.isEmpty()) {
                    // 按每组50条分组上传
                    List<List<LJQDBBean>> batchBeans = null;
                    try {
                        batchBeans = splitList(ljqdbBeans, 50);
                    } catch (Throwable e) {
                        LJTSLog.release_e("[日志回捞] 网络日志分组失败", e.getMessage());
                        return;
                    }
                    // The record is reported as a success if at least one batch reached S3: with 3
                    // batches and only the second uploaded, the report uses UPLOAD_SUCCESS.
                    boolean anyUploaded = false;
                    for (List<LJQDBBean> batchBean : batchBeans) {
                        // 在当前线程同步上传到S3，成功时返回key
                        String key = LJTSDigUtils.syncUploadS3Data(batchBean);
                        if (!TextUtils.isEmpty(key)) {
                            anyUploaded = true;
                            // 更新db表的S3状态
                            LJTSDigUtils.syncUpdateWhenS3UploadSuccess(batchBean, key);
                            // 主动触发一次上传
                            LJQUploadUtils.getInstance().uploadLJQDataByType("netstats_detail");
                        } else {
                            // 上传失败，更新db表状态
                            LJTSDigUtils.syncUpdateWhenS3UploadFailure(batchBean);
                        }
                    }
                    reportState(new ReportParamsBean(recordID, anyUploaded ? UPLOAD_SUCCESS : UPLOAD_FAILURE,
                            anyUploaded ? "上传成功" : "上传失败"));
                } else {
                    // An empty result is only logged, so the server gets no report for this
                    // record.
                    LJTSLog.release_e("[日志回捞] 网络日志为空");

                }
            }
        });
    }

    /**
     * The group count uses ceiling division: 120 rows with a group size of 50 give (120 + 49) / 50
     * = 3 groups, [0,50), [50,100) and [100,120). An empty list gives no groups, and a group size
     * of 0 throws ArithmeticException. The groups are subList views of the input, so the input
     * must not be structurally changed while they are in use.
     */
    private List<List<LJQDBBean>> splitList(List<LJQDBBean> list, int groupSize) {
        int length = list.size();
        int num = (length + groupSize - 1) / groupSize;
        List<List<LJQDBBean>> newList = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            int fromIndex = i * groupSize;
            int toIndex = (i + 1) * groupSize < length ? (i + 1) * groupSize : length;
            newList.add(list.subList(fromIndex, toIndex));
        }
        return newList;
    }

    /**
     * The report is signed as a POST to REPORT_FINISHED_URL with no headers, and the bean's Gson
     * JSON is the request body.
     */
    public void reportState(final ReportParamsBean bean) {
        String authorization = LJGatewayAuthUtils.createAuthorizationStr(sConfig.getAccessKeyId(), sConfig.getAccessKeySecret(), "POST",
                REPORT_FINISHED_URL, LJGatewayConstants.getHost(sConfig.isDebug()), null);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(bean));
        try {
            // The post is skipped when the body has no content; an IOException from contentLength
            // is ignored and the post goes ahead.
            if (body.contentLength() <= 0) {
                return;
            }
        } catch (IOException e) {
        }
        sCurrentApi.postSalvageInfos(authorization, body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (null != bean) {
                    InstructionUPloadMsgSPUtils.cleanMsg(LJQUploadUtils.getAppContext(), bean.recordId, SPNAME);
                }
                if (null != resposeLisener) {
                    resposeLisener.OnResult(response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (null != resposeLisener) {
                    resposeLisener.OnResult(null);
                }
            }
        });
    }

    /**
     * Replaces the single static listener; passing null stops the notifications.
     */
    public void setOnServerResposeLisener(ServerResposeLisener lisener) {
        resposeLisener = lisener;
    }

    public interface ServerResposeLisener {
        void OnResult(Response response);
    }
}
