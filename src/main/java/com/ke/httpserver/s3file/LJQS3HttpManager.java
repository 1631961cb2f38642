/*
 * Uploads a local file to the gateway's object storage with a blocking HTTP PUT. The caller gets
 * the URL the gateway reports, or null on any failure.
 */
package com.ke.httpserver.s3file;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts files into the gateway's object storage.
 */
public final class LJQS3HttpManager {

    private static final String TAG = "LJQS3HttpManager";
    private static LJQS3HttpManager sInstance;
    /**
     * One client is shared by all uploads, with a 30 second read timeout.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();

    private LJQS3HttpManager() {
    }

    /**
     * Lazily makes the single instance under the class lock.
     */
    public static synchronized LJQS3HttpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LJQS3HttpManager();
        }
        return sInstance;
    }

    /**
     * Uploads on the calling thread as {bucket}/{key} (key null: the file's name with the time
     * before it). The stored file's URL, or null when it failed.
     */
    public String syncUploadFile(String bucket, MediaType mediaType, String key, String filePath) {
        File file = new File(filePath);
        // A missing path or a directory gives null without any request being made.
        if (!file.isFile()) {
            return null;
        }
        // For example, a null key, the file "/x/a.log" and a clock of 123 give "123_a.log".
        String name = TextUtils.isEmpty(key) ? System.currentTimeMillis() + "_" + file.getName() : key;
        Request request = new Request.Builder()
                .url(LJGatewayConstants.getBaseUri(LJQUploadUtils.isDebug()) + "s3/" + bucket + "/" + name)
                .put(RequestBody.create(file, mediaType))
                .build();
        // The response is closed after use; network errors land in the catch below and give null.
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // A body that is not a JSON object throws, and the catch then gives null.
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A successful answer without "url" also gives null.
            return answer.has("url") ? answer.get("url").getAsString() : null;
        } catch (Exception e) {
            Log.w(TAG, "upload " + filePath + " failed", e);
            return null;
        }
    }
}
