/*
 * Queues monitoring records on one background thread, where each is written to the local store and
 * then all stored records of its type are posted as a single JSON batch to the gateway. init must
 * run first. It keeps the application context and the enable and debug switches, hands the app's
 * ids to LJQDigDependencyManager and prepares LJQCommonDataHelper. Until then, upload drops
 * records. Settings live in static fields, while the single instance owns the executor and HTTP
 * client, so inserts and sends run one after another in call order.
 */
package com.ke.httpserver.upload;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.gateway.LJGatewayConstants;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The monitoring upload pipeline: each record is stored first, then the stored records of its type
 * go to the gateway's netstat/neteye/upload/{type} together, and leave the store once it took
 * them.
 */
public final class LJQUploadUtils {

    private static final String TAG = "LJQUploadUtils";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final LJQUploadUtils INSTANCE = new LJQUploadUtils();

    private static Context sContext;
    private static boolean sEnable;
    private static boolean sDebug;
    private static boolean sAppStartSent;

    /**
     * With a single thread, a send never overlaps another insert or send queued here, so a type's
     * records are not posted twice at once.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final OkHttpClient mClient = new OkHttpClient();

    private LJQUploadUtils() {
    }

    public static void init(Context context, boolean enable, boolean isDebug, LJQConfigApi configApi) {
        // The application context is kept rather than the caller's, so no Activity passed in stays
        // referenced.
        sContext = context.getApplicationContext();
        sEnable = enable;
        sDebug = isDebug;
        LJQTools.setOpenLog(isDebug);
        LJQDigDependencyManager.setConfigApi(configApi);
        LJQCommonDataHelper.init(sContext);
    }

    /** Null before init. */
    public static Context getAppContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static LJQUploadUtils getInstance() {
        return INSTANCE;
    }

    /** Whether this is the process named after the package (true before init). */
    public static boolean isMainProcess() {
        // With no context yet there is nothing to ask, so the process counts as main.
        if (sContext == null) {
            return true;
        }
        ActivityManager manager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                return sContext.getPackageName().equals(process.processName);
            }
        }
        // A missing process list or an absent pid also gives true.
        return true;
    }

    /** Once a process, when its first page is made. */
    public static void checkAndUploadAppStartEvent() {
        if (sAppStartSent) {
            return;
        }
        // The flag is set before upload, so an event dropped because init has not run is not tried
        // again.
        sAppStartSent = true;
        JsonObject event = new JsonObject();
        event.addProperty("event", "app_start");
        event.addProperty("time", System.currentTimeMillis());
        INSTANCE.upload("app_event", event.toString());
    }

    public void uploadNewSessionEvent() {
        JsonObject event = new JsonObject();
        event.addProperty("event", "new_session");
        event.addProperty("time", System.currentTimeMillis());
        upload("app_event", event.toString());
    }

    /** Stores the record (a JSON object) and sends its type's records. */
    public void upload(final String type, final String json) {
        // This check runs on the caller's thread; nothing is stored.
        if (sContext == null) {
            Log.w(TAG, "not initialised, " + type + " dropped");
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The record is stored before sending, so a failed or disabled send keeps it for
                // the next send of this type.
                LJQDbUtils.insertRecord(sContext, type, json);
                send(type);
            }
        });
    }

    public void uploadLJQDataByType(final String type) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Posts only what is already stored, such as records left by an earlier failed
                // post.
                send(type);
            }
        });
    }

    /** The records of the type stored between start and end (ms). */
    public List<LJQDBBean> querySalvageNetLog(String type, long start, long end) {
        // Runs on the caller's thread, not the executor.
        return LJQDbUtils.queryRecords(sContext, type, start, end);
    }

    private void send(String type) {
        // While disabled, stored records stay in the store.
        if (!sEnable) {
            return;
        }
        // Takes every stored record of the type, whatever its time, because the range runs from 0
        // to Long.MAX_VALUE.
        List<LJQDBBean> records = LJQDbUtils.queryRecords(sContext, type, 0, Long.MAX_VALUE);
        if (records.isEmpty()) {
            return;
        }
        // The body looks like {"udid":..,"sid":..,"app_identifier":..,"list":[record, record]}.
        JsonObject body = new JsonObject();
        body.addProperty("udid", LJQCommonDataHelper.getInstance().getUdid());
        body.addProperty("sid", LJQCommonDataHelper.getInstance().getSid());
        body.addProperty("app_identifier", LJQSysUtil.getPackageName(sContext));
        JsonArray list = new JsonArray();
        for (LJQDBBean record : records) {
            // Each stored string is parsed back, so the list holds JSON objects rather than quoted
            // strings.
            list.add(JsonParser.parseString(record.data));
        }
        body.add("list", list);
        Request request = new Request.Builder()
                .url(LJGatewayConstants.getBaseUri(sDebug) + "netstat/neteye/upload/" + type)
                .post(RequestBody.create(body.toString(), JSON))
                .build();
        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // Only a 2xx answer removes the batch; otherwise it goes again with the next send
                // of this type.
                LJQDbUtils.deleteRecords(sContext, records);
            }
            LJQTools.i("upload %s: %d records, HTTP %d", type, records.size(), response.code());
        } catch (Exception e) {
            // On a network error the records also stay stored.
            LJQTools.w("upload %s failed: %s", type, e);
        }
    }
}
