/*
 * Asks a gateway endpoint for a record id and hands it to a caller-supplied listener. inite stores
 * the request parameters in a static field. fetchConfigurationInfo then reads the shared gateway
 * config, builds a Retrofit service from it through createService, and posts those parameters as a
 * JSON body. The POST carries an authorization string made from the config's access key pair. The
 * request runs on an IO thread, and the listener is called on the Android main thread with the id,
 * or with null on failure.
 */
package com.ke.crashly.uploadView.network;

import android.text.TextUtils;
import android.util.Log;

import com.ke.crashly.uploadView.network.bean.HttpsParams;
import com.ke.crashly.uploadView.network.bean.HttpsRespons;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LjLogApi {
    public final static String GETRECORDID_URL = "netstat/neteye/salvage/getRecordId";
    /**
     * Shared by every call and null until inite runs; inflateParams returns it as the request body
     * source.
     */
    private static HttpsParams sHttpsParams;
    private static LJGatewayConfigApi sConfig;
    private static final String TAG = LjLogApi.class.getName();

    public static void inite(HttpsParams httpsParams) {
        sHttpsParams = httpsParams;
    }

    public static void fetchConfigurationInfo(OnResultLisener lisener) {
        // Must be assigned before createService runs, because createService reads
        // sConfig.isDebug() to choose the base URL.
        sConfig = LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl;

        LjLogApiService service = createService(LjLogApiService.class);
        // requireNonNull throws synchronously, before any request is sent, if the JSON conversion
        // of the stored params returns null.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Objects.requireNonNull(JsonTools.toJson(inflateParams())));
        // The signature covers the method "POST", the GETRECORDID_URL path and the host chosen by
        // the debug flag, so those must match what the service call sends.
        Single<HttpsRespons> single = service.getConfig(
                LJGatewayAuthUtils.createAuthorizationStr(
                        sConfig.getAccessKeyId(),
                        sConfig.getAccessKeySecret(),
                        "POST",
                        GETRECORDID_URL,
                        LJGatewayConstants.getHost(sConfig.isDebug()),
                        null), body).toSingle();
        // The network work runs on the io scheduler, while the listener always runs on the main
        // thread.
        single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<HttpsRespons>() {
                    @Override
                    public void onSuccess(HttpsRespons httpsRespons) {
                        String recordId = null;
                        // An empty recordId is treated like a missing one, so the listener never
                        // receives "".
                        if (httpsRespons.getData() != null && !TextUtils.isEmpty(httpsRespons.getData().getRecordId())) {
                            recordId = httpsRespons.getData().getRecordId();
                        }
                        if (recordId != null)
                            lisener.getResult(recordId);
                        else {
                            lisener.getResult(null);
                            Log.e(TAG, "返回的recordId为null");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Request failures also reach the listener as null, so the listener cannot
                        // tell them apart from a response without an id.
                        lisener.getResult(null);
                        Log.e(TAG, "请求配置信息失败！", error);
                    }
                });
    }

    /**
     * Builds a new Retrofit instance on every call, with 15000 for each of the connect, read and
     * write timeouts.
     */
    private static <T> T createService(Class<T> clazz) {
        SpecialRetrofitConfig retrofitConfig = new SpecialRetrofitConfig();
        retrofitConfig.baseUrl(LJGatewayConstants.getBaseUri(sConfig.isDebug()))
                .connectTimeout(15000)
                .readTimeout(15000)
                .writeTimeout(15000);
        Retrofit retrofit = RetrofitClient.createRetrofit(retrofitConfig);
        return retrofit.create(clazz);
    }

    private static HttpsParams inflateParams() {

        return sHttpsParams;
    }

    /**
     * Receives either a non-empty record id or null, exactly once per fetchConfigurationInfo call.
     */
    public interface OnResultLisener {
        void getResult(String recordId);
    }
}
