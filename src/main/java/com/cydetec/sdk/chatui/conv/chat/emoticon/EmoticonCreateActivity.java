/*
 * Shows one picked picture full-size and, on tapping add, turns it into a custom emoticon in two
 * server steps. The first step uploads the file as multipart form data. The second passes the
 * returned original URL to EmoticonManager.addEmotion. Success posts an AddEmoticonEvent, returns
 * RESULT_OK and closes the screen. Either step failing shows a toast and enables the add button
 * again, so the user can retry.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.ImageUploadResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Makes a picture from the gallery a custom emoticon: shows it, then uploads it and adds it.
 */
public class EmoticonCreateActivity extends ChatUiBaseActivity {
    /**
     * Intent extra key for the ImageItem that getStartIntent stores and onCreate reads back.
     */
    private static final String EXTRA_IMAGE = "image";

    /**
     * Wraps the picked item as a Parcelable extra, so ImageItem must stay Parcelable for onCreate
     * to recover it.
     */
    public static Intent getStartIntent(Context context, ImageItem item) {
        Intent intent = new Intent(context, EmoticonCreateActivity.class);
        intent.putExtra(EXTRA_IMAGE, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_emoticon_create);
        final ImageItem item = getIntent().getParcelableExtra(EXTRA_IMAGE);
        // The screen has nothing to show or upload without the item, so it closes before any view
        // is wired.
        if (item == null) {
            finish();
            return;
        }
        // Fit-center keeps the whole picture visible, so the user sees exactly what will be
        // uploaded.
        CydetecImageLoader.loadFitCenter(this, item.getImagePath(), UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), (ImageView) findView(R.id.iv_emoticon));
        ((TextView) findView(R.id.tv_emoticon_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops repeated taps from starting parallel uploads;
                // only onFailed enables it again, while success finishes the activity.
                v.setEnabled(false);
                upload(new File(item.getImagePath()));
            }
        });
    }

    private void upload(File file) {
        // The part name "image" and the file name go into the multipart body; the whole file is
        // sent as the request body.
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // Network work runs on the IM scheduler and results come back on the main thread, so the
        // toast, the button and finish() are touched only from the UI thread; adding the
        // subscription to mCompositeSubscription ties it to the base activity.
        mCompositeSubscription.add(IMNetManager.getInstance().getMediaApi()
                .uploadImage(RequestBody.create(MediaType.parse("text/plain"), "0"), image)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImageUploadResponse>() {
                    @Override
                    public void call(ImageUploadResponse response) {
                        // A non-zero errno or missing data counts as failure even when the HTTP
                        // call itself succeeded.
                        if (response == null || response.errno != 0 || response.data == null) {
                            onFailed();
                            return;
                        }
                        // Only the uploaded file's original URL is registered as the emoticon.
                        add(response.data.original);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "upload emoticon error", throwable);
                        onFailed();
                    }
                }));
    }

    private void add(String url) {
        EmoticonManager.getInstance().addEmotion(url, new CallBackListener<GifEmoticonManageBean>() {
            @Override
            public void onResponse(GifEmoticonManageBean response) {
                // The event carries the new emoticon id, or 0 when the server returned no bean;
                // the manage screen refreshes its list on this event.
                ChatUiSdk.getEventBus().post(new AddEmoticonEvent(response == null ? 0 : response.id));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(IMException e) {
                onFailed();
            }
        });
    }

    /**
     * Shared failure path for the upload error, the add error and a bad upload response: a toast
     * plus re-enabling the button that onClick disabled.
     */
    private void onFailed() {
        ToastUtil.toast(this, R.string.chatui_chat_save_fail_hint);
        findView(R.id.tv_emoticon_add).setEnabled(true);
    }
}
