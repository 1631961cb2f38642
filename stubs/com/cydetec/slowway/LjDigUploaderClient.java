// Replaces the slowway performance-upload library's client (outside library): sends JSON records with public fields to the configured server.
package com.cydetec.slowway;

import android.content.Context;
import android.util.Log;

import com.cydetec.common.dig.DigTransport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class LjDigUploaderClient {
    private static final String TAG = "LjDigUploaderClient";
    static final String KIND = "slowway";

    private final LjDigConfigWithPublicParams mConfig;
    private final List<JsonElement> mCache = new ArrayList<>();
    private long mOldestCachedAt;

    public LjDigUploaderClient(Context context, LjDigConfigWithPublicParams config) {
        mConfig = config;
    }

    /** Sends the record (a JSON object or array of them) now. */
    public void uploadData(String json) {
        List<JsonElement> records = new ArrayList<>();
        records.add(parse(json));
        send(records);
    }

    /** Keeps the record; the cache goes out when it is full or its oldest record has expired. */
    public void cacheThenUploadData(String json) {
        List<JsonElement> due = null;
        synchronized (mCache) {
            long now = System.currentTimeMillis();
            if (mCache.isEmpty()) {
                mOldestCachedAt = now;
            }
            mCache.add(parse(json));
            if (mCache.size() >= mConfig.getCacheMaxCount() || now - mOldestCachedAt >= mConfig.getCacheExpireTime()) {
                due = new ArrayList<>(mCache);
                mCache.clear();
            }
        }
        if (due != null) {
            send(due);
        }
    }

    private static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (JsonParseException e) {
            return new JsonPrimitive(String.valueOf(json));
        }
    }

    private void send(List<JsonElement> records) {
        JsonObject body = new JsonObject();
        body.addProperty("mark", mConfig.getDataUnifiedMark());
        body.addProperty("sdk_version", mConfig.getSdkVersion());
        body.add("public", new Gson().toJsonTree(mConfig.customPublicParams()));
        JsonArray data = new JsonArray();
        for (JsonElement record : records) {
            if (record.isJsonArray()) {
                data.addAll(record.getAsJsonArray());
            } else {
                data.add(record);
            }
        }
        body.add("data", data);
        if (mConfig.isPrintLog()) {
            Log.d(TAG, body.toString());
        }
        DigTransport.post(null, null, KIND, body.toString(), null, error -> {
            if (error != null) {
                Log.w(TAG, "upload failed: " + error);
            }
        });
    }
}
