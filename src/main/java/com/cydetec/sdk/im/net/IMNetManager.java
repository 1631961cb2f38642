/*
 * Builds and holds the Retrofit services that the IM layer uses to reach its chat and media
 * servers, as a process-wide singleton. init must run first. It reads the IM parameters, takes one
 * of two construction paths, and creates the conversation, message, user and media services that
 * the getters then return. Each Retrofit built here carries the shared header interceptor and two
 * response callbacks. Both callbacks feed handleIMResponse, which turns one error code into a
 * LoginInvalidInfo event on the IM event bus. createApi builds further services on the chat
 * Retrofit on demand and caches them.
 */
package com.cydetec.sdk.im.net;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.itf.HttpConfig;
import com.cydetec.sdk.im.net.api.ConvApi;
import com.cydetec.sdk.im.net.api.IMHeaderInterceptor;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.net.api.MediaApi;
import com.cydetec.sdk.im.net.api.MediaUri;
import com.cydetec.sdk.im.net.api.MsgApi;
import com.cydetec.sdk.im.net.api.UserApi;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.IMExecutor;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 网络请求管理器
 */
public class IMNetManager {

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile IMNetManager sInstance;

    /**
     * initRetrofitBuilder creates this on the first init that takes the older path, and later
     * calls reuse it. The OkHttp client, interceptors and debug logging chosen at that first call
     * therefore stay in force.
     */
    private Retrofit.Builder mRetrofitBuilder;
    private Retrofit mIMRetrofit;
    private Retrofit mMediaRetrofit;
    private ConvApi mConvApi;
    private MsgApi mMsgApi;
    private UserApi mUserApi;
    private MediaApi mMediaApi;

    /**
     * Passed to the plain call adapter factory, so any response that factory reports is checked
     * for the login-invalid error.
     */
    private final HttpCallAdapterFactory.Callback mHttpCallback = new HttpCallAdapterFactory.Callback() {
        @Override
        public void onResponse(Response response) {
            handleIMResponse(getBaseResponse(response));
        }
    };
    /**
     * Does the same job as mHttpCallback for the RxJava call adapter factory, so both call styles
     * share one error check.
     */
    private final RxJavaCallAdapterFactory.Callback mRxJavaCallback = new RxJavaCallAdapterFactory.Callback() {
        @Override
        public void onResponse(retrofit2.Response response) {
            handleIMResponse(getBaseResponse(response));
        }
    };

    /**
     * Logs full bodies. It is added to a client only when the IM parameters mark a debug
     * environment.
     */
    private final HttpLoggingInterceptor mLoggingInterceptor = HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    /**
     * One instance is shared by every client built here, so setHttpConfig on it affects the chat
     * and media services alike.
     */
    private final IMHeaderInterceptor mIMHeaderInterceptor = new IMHeaderInterceptor();

    /**
     * Cache for createApi, keyed by class name. init does not clear it, so a service created
     * before a later init stays bound to the Retrofit that existed when it was made.
     */
    private ArrayMap<String, Object> mExternalApiMap = new ArrayMap<>();

    private IMNetManager() {
    }

    public static IMNetManager getInstance() {
        if (sInstance == null) {
            synchronized (IMNetManager.class) {
                if (sInstance == null) {
                    sInstance = new IMNetManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Order matters because OkHttp runs application interceptors in the order they are added. The
     * header interceptor signs first, the logger then sees the signed request, and interceptors
     * from HttpConfig run last with both already applied.
     */
    private void initRetrofitBuilder(IMParam imParam) {
        HttpConfig config = IMManager.getInstance().getHttpConfig();
        if (config != null) {
            mIMHeaderInterceptor.setHttpConfig(config);
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(mIMHeaderInterceptor);
        if (imParam.isDebugEnv) {
            builder.addInterceptor(mLoggingInterceptor);
        }
        // 外部传递进来的拦截器
        if (config != null) {
            Interceptor[] interceptors = config.getInterceptors();
            if (interceptors != null && interceptors.length > 0) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        OkHttpClient client = builder.build();

        // Writes null fields explicitly, and writes maps with non-primitive keys as arrays of
        // key/value pairs instead of using the keys' toString.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();
        mRetrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(mRxJavaCallback))
                .addCallAdapterFactory(HttpCallAdapterFactory.create(mHttpCallback))
                .callbackExecutor(IMExecutor.getIMExecutor())
                .client(client);
    }

    /**
     * Config for the newer path. Unlike initRetrofitBuilder, it adds no converter factory and no
     * HttpConfig interceptors here, and it gives OkHttp a dispatcher that runs calls on the IM
     * executor.
     */
    private SpecialRetrofitConfig buildSpecialRetrofitConfig(String baseUrl, boolean isDebugEnv) {
        HttpConfig config = IMManager.getInstance().getHttpConfig();
        if (config != null) {
            mIMHeaderInterceptor.setHttpConfig(config);
        }
        SpecialRetrofitConfig specialRetrofitConfig = new SpecialRetrofitConfig()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(mRxJavaCallback))
                .addCallAdapterFactory(HttpCallAdapterFactory.create(mHttpCallback))
                .dispatcher(new Dispatcher(IMExecutor.getIMExecutor()));
        specialRetrofitConfig.addInterceptor(mIMHeaderInterceptor);
        if (isDebugEnv) {
            specialRetrofitConfig.addInterceptor(mLoggingInterceptor);
        }
        return specialRetrofitConfig;
    }

    /**
     * 初始化默认的网络service
     */
    public void init(int activityEnv) {
        // Without IM parameters the method returns before touching any service, so after a first
        // call that ends here every getter still returns null.
        IMParam imParam = IMManager.getInstance().getIMParam();
        if (imParam == null) {
            return;
        }
        // The newer path picks hosts from serverEnv and ignores activityEnv; the older path does
        // the reverse. The im_ and imm_ prefixes keep the chat and media keys distinct even if
        // both hosts match.
        if (imParam.userNewNetApi) {
            String newUriBase = IMUri.getNewUriBase(imParam.serverEnv);
            // 使用 im_ 前缀加地址作为key
            mIMRetrofit = RetrofitClient.createRetrofit("im_" + newUriBase, buildSpecialRetrofitConfig(newUriBase, imParam.isDebugEnv));
            String newMediaUriBase = MediaUri.getNewUriBase(imParam.serverEnv);
            mMediaRetrofit = RetrofitClient.createRetrofit("imm_" + newMediaUriBase, buildSpecialRetrofitConfig(newMediaUriBase, imParam.isDebugEnv));
        } else {
            if (mRetrofitBuilder == null) {
                initRetrofitBuilder(imParam);
            }
            // Each baseUrl call changes the shared builder, but build takes a snapshot of it, so
            // the two Retrofits keep their own base URLs.
            mIMRetrofit = mRetrofitBuilder.baseUrl(IMUri.getUriBase(activityEnv)).build();
            mMediaRetrofit = mRetrofitBuilder.baseUrl(MediaUri.getUriBase(activityEnv)).build();
        }
        mConvApi = mIMRetrofit.create(ConvApi.class);
        mMsgApi = mIMRetrofit.create(MsgApi.class);
        mUserApi = mIMRetrofit.create(UserApi.class);

        mMediaApi = mMediaRetrofit.create(MediaApi.class);
    }

    public ConvApi getConvApi() {
        return mConvApi;
    }

    public MsgApi getMsgApi() {
        return mMsgApi;
    }

    public UserApi getUserApi() {
        return mUserApi;
    }

    public MediaApi getMediaApi() {
        return mMediaApi;
    }

    public IMHeaderInterceptor getIMHeaderInterceptor() {
        return mIMHeaderInterceptor;
    }

    /**
     * 创建指定class的service，创建结果按类名缓存
     */
    public <S> S createApi(Class<S> cls) {
        Object api = mExternalApiMap.get(cls.getName());
        if (api != null) {
            return (S) api;
        }
        // Always built on the chat Retrofit, never the media one. Calling this before init throws,
        // because mIMRetrofit is still null.
        api = mIMRetrofit.create(cls);
        mExternalApiMap.put(cls.getName(), api);
        return (S) api;
    }

    private void handleIMResponse(BaseResponseInfo baseResponseInfo) {
        if (baseResponseInfo == null) {
            return;
        }
        // Only errno 41201 is acted on. Every other code, including success, is left to the
        // caller.
        switch (baseResponseInfo.errno) {
            // token过期
            case 41201:
                IMEventBus.get().post(new LoginInvalidInfo(baseResponseInfo.errno, baseResponseInfo.error));
                break;
        }
    }

    private BaseResponseInfo getBaseResponse(Response response) {
        // Only bodies that are BaseResponseInfo instances reach the check. Any other body yields
        // null, which handleIMResponse ignores.
        if (response == null || response.body() == null) {
            return null;
        }
        if (response.body() instanceof BaseResponseInfo) {
            return (BaseResponseInfo) response.body();
        }
        return null;
    }

}
