package com.cydetec.sdk.ljasr.http;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.sdk.ljasr.LjAsrConfig;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * What every ASR uploader shares: the caller's identity, env and config, and the helpers that
 * merge the config's parameters into a request.
 */
public abstract class BaseAsrUploadManager {
    protected final Gson mGson = new Gson();
    protected final String userId;
    protected final String cityCode;
    protected final String applicationId;
    protected final int mEnv;
    protected final LjAsrConfig mAsrConfig;
    protected int mTextProcess;

    protected BaseAsrUploadManager(int timeout, String userId, String cityCode, String applicationId, int env,
                                   List<Interceptor> interceptors, LjAsrConfig asrConfig) {
        this.userId = userId;
        this.cityCode = cityCode;
        this.applicationId = applicationId;
        this.mEnv = env;
        this.mAsrConfig = asrConfig;
    }

    /**
     * Adds the user and city to the url's query.
     */
    protected String urlAppendParams(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(userId)) {
            builder.appendQueryParameter("user_id", userId);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            builder.appendQueryParameter("city_code", cityCode);
        }
        return builder.build().toString();
    }

    /**
     * params' value for key, or def when it is missing or empty.
     */
    protected String getNonNewValue(Map<String, String> params, String key, String def) {
        String value = params == null ? null : params.get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    protected void refillPropertyBean(AsrPropertyBean property, Map<String, String> params) {
        if (property == null) {
            return;
        }
        property.rate = Integer.parseInt(getNonNewValue(params, "rate", String.valueOf(property.rate)));
        property.format = getNonNewValue(params, "format", property.format);
        property.channels = Integer.parseInt(getNonNewValue(params, "channels", String.valueOf(property.channels)));
    }
}
