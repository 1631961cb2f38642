/*
 * Keeps the user's custom emoticon list from the server in one process-wide instance and issues
 * the list, collect, add and delete requests. Every request goes through call(), which runs it on
 * the IM scheduler and delivers results to the callback on the main thread. Responses with a
 * non-zero errno become IMException errors. List and delete responses also replace the cached list
 * before the callback runs.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The user's custom emoticons, kept on the server: the list, collecting one from a message,
 * adding a picture and deleting.
 */
public class EmoticonManager {

    /** The custom-emoticon paths. */
    public interface Api {
        @GET("/emoticon/custom/list")
        Observable<BaseResponse<List<GifEmoticonManageBean>>> list();

        @FormUrlEncoded
        @POST("/emoticon/custom/collect")
        Observable<BaseResponse<GifEmoticonMsgBean>> collect(@Field("emoticon_id") long emoticonId);

        @FormUrlEncoded
        @POST("/emoticon/custom/add")
        Observable<BaseResponse<GifEmoticonManageBean>> add(@Field("url") String url);

        /**
         * Takes the ids as a single comma-separated form field.
         */
        @FormUrlEncoded
        @POST("/emoticon/custom/delete")
        Observable<BaseResponse<List<GifEmoticonManageBean>>> delete(@Field("ids") String ids);
    }

    private static final EmoticonManager sInstance = new EmoticonManager();

    /**
     * The cached list shared with screens; it is cleared and refilled in place rather than
     * replaced, so references from getCustomList stay valid.
     */
    private final List<GifEmoticonManageBean> mCustomList = new ArrayList<>();

    public static EmoticonManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the live list itself, and callers read it directly to drive adapters.
     */
    public List<GifEmoticonManageBean> getCustomList() {
        return mCustomList;
    }

    public void requestCustomList(CallBackListener<List<GifEmoticonManageBean>> callBack) {
        // isList true: a successful response replaces the cache.
        call(api().list(), true, callBack);
    }

    public void collectEmotion(long emoticonId, CallBackListener<GifEmoticonMsgBean> callBack) {
        // isList false: collecting and adding leave the cache alone, so callers must request the
        // list again to see the new entry.
        call(api().collect(emoticonId), false, callBack);
    }

    public void addEmotion(String url, CallBackListener<GifEmoticonManageBean> callBack) {
        call(api().add(url), false, callBack);
    }

    /** ids: comma separated. */
    public void deleteEmotions(String ids, CallBackListener<List<GifEmoticonManageBean>> callBack) {
        // Delete answers with the remaining list, so it also refreshes the cache.
        call(api().delete(ids), true, callBack);
    }

    private static Api api() {
        return IMNetManager.getInstance().createApi(Api.class);
    }

    /**
     * isList must be true only where T is List<GifEmoticonManageBean>, since the data is cast to
     * that type without a check.
     */
    private <T> void call(Observable<BaseResponse<T>> request, final boolean isList, final CallBackListener<T> callBack) {
        request.subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<T>>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(BaseResponse<T> response) {
                        if (response == null || response.errno != 0) {
                            // A null response reports "no response"; otherwise the server's error
                            // text becomes the exception message.
                            callBack.onError(new IMException(response == null ? "no response" : response.error));
                            return;
                        }
                        // A successful list response with null data leaves the cache unchanged but
                        // still passes null to the callback.
                        if (isList && response.data != null) {
                            mCustomList.clear();
                            mCustomList.addAll((List<GifEmoticonManageBean>) response.data);
                        }
                        callBack.onResponse(response.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing failures reach the callback wrapped in IMException,
                        // on the main thread like success.
                        callBack.onError(new IMException(throwable));
                    }
                });
    }
}
