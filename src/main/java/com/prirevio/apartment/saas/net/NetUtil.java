/*
 * Bridges Flutter method-channel calls to HTTP. Each public entry reads 'url' from the MethodCall
 * (and, except postImage, the 'params' map), sends the request through FlutterApi on the IO
 * scheduler and answers on the main thread. Every reply is a string passed to result.success: the
 * re-serialized response JSON, or a fixed JSON with errorCode -1012 on failure. handleLogin then
 * logs the user out on 401.
 */
package com.prirevio.apartment.saas.net;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.base.Initialization;
import com.prirevio.apartment.saas.log.LogCollectUtil;
import com.prirevio.apartment.saas.util.GsonUtils;
import com.google.gson.JsonObject;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetUtil {

    private static final String TAG = "tag_network";

    /**
     * Records the failed request's URL under TAG, with an empty message, through the map overload
     * of LogCollectUtil.msg.
     */
    private static void logError(MethodCall methodCall, Throwable throwable) {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getUrl(methodCall));
        LogCollectUtil.msg(TAG, param);
    }

    private static String getUrl(MethodCall methodCall) {
        return methodCall.argument("url");
    }

    /**
     * Returns a new HashMap of 'params' without null values; a missing argument gives an empty
     * map, so callers never get null.
     */
    private static HashMap<String, Object> getParam(MethodCall methodCall) {
        HashMap<String, Object> params = new HashMap<>();
        Map map = methodCall.argument("params");
        map = removeNullParam(map);
        if(map != null)
            params.putAll(map);
        return params;
    }

    /**
     * Drops null-valued entries in place, which modifies the caller's map; null or empty input
     * comes back unchanged. Example: {a=1, b=null} becomes {a=1}.
     */
    private static Map removeNullParam(Map map){
        if(map == null || map.isEmpty()){
            return map;
        }
        // Removing through the iterator avoids the ConcurrentModificationException that map.remove
        // would raise during iteration.
        Iterator iterator = map.entrySet().iterator();//迭代器必须使用
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry.getValue() == null) {
                iterator.remove();
            }
        }
        return map;
    }

    /**
     * The response must carry a numeric errorCode: without one, get returns null and getAsInt
     * throws. A value of 401 calls Initialization.userLogout.
     */
    public static void handleLogin(JsonObject jsonObject){
        int errorCode = jsonObject.get("errorCode").getAsInt();
        if(errorCode == 401){
            Initialization.userLogout(LjApplication.instance);
        }
    }

    public static void get(MethodCall methodCall, MethodChannel.Result result) {
        // QueryMap rejects null values, which getParam already strips. subscribeOn applies
        // wherever it is placed, so the request runs on the IO scheduler and the callbacks run on
        // the main thread.
        ApiService.INSTANCE.createService(FlutterApi.class).get(getUrl(methodCall), getParam(methodCall)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // The body reaches Dart before the 401 check, so the caller gets the
                        // response even when logout follows.
                        result.success(GsonUtils.toJsonString(jsonObject));
                        handleLogin(jsonObject);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(methodCall, throwable);
                        // Failures arrive as an ordinary success string with errorCode -1012, so
                        // Dart code must test errorCode rather than catch a channel error.
                        result.success("{\"errorCode\" : -1012, \"msg\": \"网络异常\"}");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    public static void postJson(MethodCall methodCall, MethodChannel.Result result) {
        // Params are serialized once into the JSON body, which matches postJson's fixed
        // Content-Type header.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonUtils.toJsonString(getParam(methodCall)));

        ApiService.INSTANCE.createService(FlutterApi.class)
                .postJson(getUrl(methodCall), requestBody)
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribeOn(Schedulers.io())//请求在新的现场
                .subscribe(new DisposableObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        result.success(GsonUtils.toJsonString(jsonObject));
                        handleLogin(jsonObject);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(methodCall, throwable);
                        result.success("{\"errorCode\" : -1012, \"msg\": \"网络异常\"}");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Same flow as postJson, but params go out as URL-encoded form fields; FieldMap also rejects
     * null values, which getParam strips.
     */
    public static void postForm(MethodCall methodCall, MethodChannel.Result result) {
        ApiService.INSTANCE.createService(FlutterApi.class)
                .postForm(getUrl(methodCall), getParam(methodCall))
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribeOn(Schedulers.io())//请求在新的现场
                .subscribe(new DisposableObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        result.success(GsonUtils.toJsonString(jsonObject));
                        handleLogin(jsonObject);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(methodCall, throwable);
                        result.success("{\"errorCode\" : -1012, \"msg\": \"网络异常\"}");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Here 'url' is a local file path; a null path is answered at once with errorCode -1012 and no
     * request is sent.
     */
    public static void postImage(MethodCall methodCall, MethodChannel.Result result) {
        String imageUrl = methodCall.argument("url");
        if(imageUrl == null){
            result.success("{\"errorCode\" : -1012, \"msg\": \"图片地址为空\"}");
            return;
        }
        File file = new File(imageUrl);
        // The subtype is the text after the last dot, e.g. /sdcard/photo.png gives image/png; with
        // no dot, lastIndexOf returns -1 and the whole path becomes the subtype.
        String ext = imageUrl.substring(imageUrl.lastIndexOf('.') + 1);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/" + ext), file));

        ApiService.INSTANCE.createService(FlutterApi.class)
                .uploadNoteImage(filePart)
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribeOn(Schedulers.io())//请求在新的现场
                .subscribe(new DisposableObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        result.success(GsonUtils.toJsonString(jsonObject));
                        handleLogin(jsonObject);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(methodCall, throwable);
                        result.success("{\"errorCode\" : -1012, \"msg\": \"网络异常\"}");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
