// Replaces the traffic stats library's batch uploader (outside library): posts a batch of net-log rows to the configured server, which answers the stored file's key.
package com.ke.trafficstats.adapter;

import android.util.Log;

import com.cydetec.common.dig.DigTransport;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.trafficstats.util.LJTSLog;

import java.util.List;

public final class LJTSDigUtils {
    static final String KIND = "trafficstats";

    private LJTSDigUtils() {
    }

    /** Uploads on the calling thread; the key the server stored the batch under, or null when it failed. */
    public static <T> String syncUploadS3Data(List<T> batch) {
        String answer = DigTransport.postNow(KIND, new Gson().toJson(batch));
        if (answer == null) {
            return null;
        }
        try {
            JsonObject json = new Gson().fromJson(answer, JsonObject.class);
            return json != null && json.has("key") ? json.get("key").getAsString() : null;
        } catch (RuntimeException e) {
            LJTSLog.release_e("[trafficstats] bad upload answer", answer);
            return null;
        }
    }

    public static <T> void syncUpdateWhenS3UploadSuccess(List<T> batch, String key) {
        Log.i("LJTrafficStats", "uploaded " + batch.size() + " rows as " + key);
    }

    public static <T> void syncUpdateWhenS3UploadFailure(List<T> batch) {
        LJTSLog.release_e("[trafficstats] upload failed for " + batch.size() + " rows");
    }
}
