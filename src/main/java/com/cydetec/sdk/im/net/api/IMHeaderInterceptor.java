/*
 * Signs each request passing through an OkHttp client it is added to, and attaches the IM identity
 * headers. intercept calls getIMHeaderParams, which first collects fixed headers: protocol
 * version, calibrated timestamp, app id, token and device id. It then merges in the GET query
 * parameters or POST form fields, sorts them, and hashes them with the app key into a signature
 * header. After that it adds cookie, user-agent, OAuth authorization and city-id headers.
 * intercept then supplies a request id if none came from the parameters, appends every header, and
 * finally appends the external headers from HttpConfig.
 */
package com.cydetec.sdk.im.net.api;

import android.text.TextUtils;

import com.cydetec.common.utils.base.HashUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.itf.HttpConfig;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IMHeaderInterceptor implements Interceptor {

    /**
     * Sent as the protocol-version header, so it is part of every signature.
     */
    private static final String PROTOCAL_VERSION = "1.1";

    /**
     * IMNetManager sets this before building a client whenever HttpConfig exists. While it is
     * null, no external headers are added.
     */
    private HttpConfig mHttpConfig;

    public void setHttpConfig(HttpConfig httpConfig) {
        mHttpConfig = httpConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        Map<String, String> headerParams = getIMHeaderParams(originalRequest);
        // A request id exists at this point only when the request itself carried an X-Request-Id
        // query or form parameter. Otherwise a new one is generated here, after signing, so the
        // generated id is not part of the signature.
        if (TextUtils.isEmpty(headerParams.get("X-Request-Id"))) {
            headerParams.put("X-Request-Id", generateRequestId().toLowerCase());
        }

        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            // addHeader appends, so a same-named header already on the original request is kept
            // alongside the new one rather than replaced. The same applies to the external headers
            // below.
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        // 外部接入方设置的Header,正常情况下不该包含im-sdk中需要用的Header
        if (mHttpConfig != null) {
            Map<String, String> externalHeaders = mHttpConfig.getExternalHeaders();
            if (externalHeaders != null && !externalHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : externalHeaders.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        return chain.proceed(requestBuilder.build());
    }

    /**
     * MD5(两位随机十六进制数 + 当前毫秒时间)
     */
    public static String generateRequestId() {
        // nextInt(256) gives 0 to 255, so %02x always yields two hex digits. For example, 10
        // becomes 0a, and with a current time of 1000 the hashed input is 0a1000.
        String id = String.format("%02x", new Random().nextInt(256)) + String.valueOf(System.currentTimeMillis());
        return FileCacheUtils.getStringMD5(id);
    }

    /**
     * 获取IM相关header,拼装全部header
     */
    public Map<String, String> getIMHeaderParams(Request originalRequest) {
        // A TreeMap makes the signature string list keys in String order, which is case-sensitive.
        // Capitalised header names therefore sort before lowercase parameter names such as
        // conv_id.
        SortedMap<String, String> allSignatrueHeader = new TreeMap<>();
        Map<String, String> signatrueHeaders = getSignatureHeaders();
        allSignatrueHeader.putAll(signatrueHeaders);
        // 增加http query/post params参与签名
        if ("GET".equalsIgnoreCase(originalRequest.method())) {
            allSignatrueHeader.putAll(getHttpGetParams(originalRequest.url()));
        } else if ("POST".equalsIgnoreCase(originalRequest.method())) {
            RequestBody requestBody = originalRequest.body();
            if (requestBody != null && requestBody instanceof FormBody) {
                allSignatrueHeader.putAll(getHttpPostParams((FormBody) requestBody));
            }
        }

        // The signature is computed over allSignatrueHeader, a separate map filled before the
        // entries below are added to signatrueHeaders, so the cookie, user agent, authorization
        // and city id are never signed. Without IM parameters, no signature, request id, cookie,
        // user agent or authorization is sent, but the city id is still added.
        IMParam imParam = IMManager.getInstance().getIMParam();
        if (imParam != null) {
            signatrueHeaders.put("Cydetec-Im-Signature", getSignatureValue(allSignatrueHeader, imParam.appKey));
            if (allSignatrueHeader.containsKey("X-Request-Id")) {
                String requestId = allSignatrueHeader.get("X-Request-Id");
                if (!TextUtils.isEmpty(requestId)) {
                    signatrueHeaders.put("X-Request-Id", requestId);
                }
            }

            if (!TextUtils.isEmpty(imParam.ua)) {
                signatrueHeaders.put("User-Agent", imParam.ua);
            }

            // deviceId fills both the udid and uuid cookies. ssid is passed as null, so that pair
            // is left out.
            signatrueHeaders.put("Cookie", getCookieString(imParam.deviceId, imParam.token, null, imParam.deviceId));
            if (imParam.oauthInfo != null) {
                signatrueHeaders.put("Authorization", IMUri.buildOauthToken(imParam.oauthInfo.token_type, imParam.oauthInfo.access_token));
            }
        }
        IObtainCityIdDependency obtainCityIdDependency = IMManager.getInstance().getObtainCityIdDependency();
        if (obtainCityIdDependency != null && !TextUtils.isEmpty(obtainCityIdDependency.obtainCityId())) {
            signatrueHeaders.put("Cydetec-City-Id", obtainCityIdDependency.obtainCityId());
        }


        return signatrueHeaders;
    }

    /**
     * k1=v1&k2=v2&...&kn=vn 后接key,整体进行MD5 即signatrue
     */
    private String getSignatureValue(SortedMap<String, String> headers, String key) {
        // Example: entries a=1 and b=2 with key K build a=1&b=2&. The trailing & is dropped and K
        // appended, so a=1&b=2K is hashed. The map always holds the protocol-version and timestamp
        // entries, so the key is always appended.
        StringBuilder md5SourceBuffer = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            md5SourceBuffer.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        int lastIndexOfSpecialChar = md5SourceBuffer.lastIndexOf("&"); //检查是否有尾部的&,有-其删除,并在最后加上key
        if (lastIndexOfSpecialChar > -1) {
            md5SourceBuffer.deleteCharAt(lastIndexOfSpecialChar);
            md5SourceBuffer.append(key);
        }
        return HashUtil.md5(md5SourceBuffer.toString());
    }

    /**
     * 无需检查Null
     *
     * @param httpUrl http get 参数转为Map
     * @return map
     */
    private Map<String, String> getHttpGetParams(HttpUrl httpUrl) {
        Map<String, String> headers = new HashMap<>();
        // OkHttp's queryParameter returns the first value of a repeated name, so only that value
        // is signed.
        Set<String> querySet = httpUrl.queryParameterNames();
        if (!CollectionUtil.isEmpty(querySet)) {
            for (String item : querySet) {
                headers.put(item, httpUrl.queryParameter(item));
            }
        }
        return headers;
    }

    /**
     * 无需检查Null
     *
     * @param formBody http post 参数转为Map
     * @return map
     */
    private Map<String, String> getHttpPostParams(FormBody formBody) {
        Map<String, String> headers = new HashMap<>();
        int size = formBody.size();
        if (size > 0) {
            //遍历从表单中获取键值对
            for (int i = 0; i < size; i++) {
                // A repeated form name keeps its last value, because each later put overwrites the
                // earlier one. This differs from the first-value rule for query parameters.
                headers.put(formBody.name(i), formBody.value(i));
            }
        }
        return headers;
    }

    /**
     * 签名时需要设置的http header参数
     */
    private Map<String, String> getSignatureHeaders() {
        Map<String, String> settingHeaders = new HashMap<>();
        settingHeaders.put("Cydetec-Im-Protocal-Version", PROTOCAL_VERSION);
        // Uses IMManager's calibrated local time, and this same string is both signed and sent as
        // the timestamp header.
        settingHeaders.put("Cydetec-Im-Timestamp", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
        IMParam imParam = IMManager.getInstance().getIMParam();
        if (imParam != null) {
            if (!TextUtils.isEmpty(imParam.appId)) {
                settingHeaders.put("Cydetec-App-Id", imParam.appId);
            }
            if (!TextUtils.isEmpty(imParam.token)) {
                settingHeaders.put("Cydetec-Access-Token", imParam.token);
            }
            if (!TextUtils.isEmpty(imParam.deviceId)) {
                settingHeaders.put("Cydetec-Device-Id", imParam.deviceId);
            }
        }
        return settingHeaders;
    }

    /**
     * 返回Cookie的字符串
     */
    public String getCookieString(String udid, String token, String ssid, String uuid) {
        // Each present pair ends in a semicolon except the uuid pair. With all three of udid,
        // token and uuid present, the string has three pairs and no trailing semicolon; if uuid is
        // empty, it ends with one.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(udid)) {
            builder.append("cydetec_udid");
            builder.append("=");
            builder.append(udid);
            builder.append(";");
        }
        if (!TextUtils.isEmpty(token)) {
            builder.append("cydetec_token");
            builder.append("=");
            builder.append(token);
            builder.append(";");
        }
        if (!TextUtils.isEmpty(ssid)) {
            builder.append("cydetec_ssid");
            builder.append("=");
            builder.append(ssid);
            builder.append(";");
        }
        if (!TextUtils.isEmpty(uuid)) {
            builder.append("cydetec_uuid");
            builder.append("=");
            builder.append(uuid);
        }
        return builder.toString();
    }
}
