/*
 * Has the system camera app write a photo or video into a new MediaStore entry, then copies that
 * entry to the chat's file and returns a result. The entry's uri lives in mOutputUri and goes into
 * the saved state, since this activity may be recreated while the camera app runs. Cancel closes
 * the page with no result.
 */
package com.cydetec.sdk.chatui.component.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.camera.util.MediaMatedataParser;
import com.cydetec.sdk.chatui.conv.chat.event.StartRecordVideoEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Takes a photo (into the path the chat gives) or records a video, with the device's camera.
 * A video comes back as its local file and thumbnail.
 */
public class CameraActivity extends ChatUiBaseActivity {
    private static final String EXTRA_PHOTO_PATH = "photo_path";
    private static final String EXTRA_VIDEO = "video_local_cache";
    private static final int REQ_PHOTO = 1;
    private static final int REQ_VIDEO = 2;
    private static final String STATE_OUTPUT_URI = "output_uri";

    /**
     * Set by capture and read when the camera returns. It is null when no capture is pending or
     * the entry could not be created.
     */
    private Uri mOutputUri;

    public static Bundle buildIntentExtras(String photoPath) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_PHOTO_PATH, photoPath);
        return extras;
    }

    /** The recorded video, or null when a photo was taken. */
    public static VideoLocalCacheBean getVideoLocalCacheBean(Intent data) {
        // Reads back the JSON that onActivityResult writes under EXTRA_VIDEO.
        return data == null ? null : JsonUtil.fromJson(data.getStringExtra(EXTRA_VIDEO), VideoLocalCacheBean.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending entry, so a result that arrives after recreation can still be
            // copied or deleted.
            mOutputUri = savedInstanceState.getParcelable(STATE_OUTPUT_URI);
        }
        setContentView(R.layout.chatui_activity_camera);
        findView(R.id.tv_camera_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ".jpg", REQ_PHOTO);
            }
        });
        findView(R.id.tv_camera_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before the camera app starts, so listeners learn that a recording begins.
                ChatUiSdk.getEventBus().post(new StartRecordVideoEvent());
                capture(MediaStore.ACTION_VIDEO_CAPTURE, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ".mp4", REQ_VIDEO);
            }
        });
        findView(R.id.tv_camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT_URI, mOutputUri);
    }

    private void capture(String action, Uri collection, String suffix, int requestCode) {
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds plus the suffix, as in
        // "<millis>.mp4".
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + suffix);
        // insert can return null, and onActivityResult then ends early without copying.
        mOutputUri = getContentResolver().insert(collection, values);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing entry ends here. The empty entry is deleted so no blank
        // item stays in the media store. No result is set, so the caller gets RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK || mOutputUri == null) {
            if (mOutputUri != null) {
                getContentResolver().delete(mOutputUri, null, null);
                mOutputUri = null;
            }
            return;
        }
        try {
            if (requestCode == REQ_PHOTO) {
                // The photo goes to the path passed to buildIntentExtras. The result intent is
                // empty because the caller already knows that path.
                copy(mOutputUri, new File(getIntent().getStringExtra(EXTRA_PHOTO_PATH)));
                setResult(Activity.RESULT_OK, new Intent());
            } else {
                File video = FileCacheUtils.getVideoCacheFile(this, System.currentTimeMillis() + ".mp4");
                copy(mOutputUri, video);
                VideoLocalCacheBean bean = new VideoLocalCacheBean();
                bean.local_video_path = video.getAbsolutePath();
                // The thumbnail is read from the copied file when it exists, otherwise from the
                // content uri. It may be null.
                bean.local_thumbnail_path = MediaMatedataParser.getVideoThumb(this, mOutputUri.toString(), bean.local_video_path,
                        System.currentTimeMillis());
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_VIDEO, JsonUtil.toJson(bean)));
            }
        } catch (Exception e) {
            Logg.e(TAG, "save capture error", e);
        }
        finish();
    }

    private void copy(Uri from, File to) throws Exception {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(from);
            FileUtil.copy(in, to);
        } finally {
            // Closes the stream even when opening or copying throws.
            CloseableUtil.close(in, 3);
        }
    }
}
