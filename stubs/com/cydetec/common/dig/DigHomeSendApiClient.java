// Replaces the common analytics ("dig") library's immediate client (outside library): posts each batch of items at once.
package com.cydetec.common.dig;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.OkHttpClient;

public class DigHomeSendApiClient {
    protected static final String KIND = "dig";
    private static final Gson GSON = new Gson();

    private final OkHttpClient mClient;
    protected final DigConfig mConfig;

    /** client: null for a shared default one. */
    public DigHomeSendApiClient(Context context, OkHttpClient client, DigConfig config) {
        mClient = client;
        mConfig = config;
    }

    /** Sends {params, items} to the dig server; the callback hears the outcome. */
    public void postMethod(List<DigPostItemData> items, final DigCallBack callBack, DigParams params) {
        send(items, callBack, params);
    }

    protected final void send(List<DigPostItemData> items, final DigCallBack callBack, DigParams params) {
        JsonObject body = new JsonObject();
        body.add("params", GSON.toJsonTree(params));
        body.add("items", GSON.toJsonTree(items));
        if (mConfig != null && mConfig.isPrintLogCat()) {
            Log.d("Dig", body.toString());
        }
        DigTransport.post(mClient, mConfig != null ? mConfig.getServerType() : null, KIND, body.toString(),
                params != null ? params.getUserAgent() : null, error -> {
                    if (callBack == null) {
                        return;
                    }
                    if (error == null) {
                        callBack.success();
                    } else {
                        callBack.error(error);
                    }
                });
    }
}
