/*
 * Plays a video message in a full-screen VideoView. getStartIntent turns the message into JSON in
 * an extra and also puts in the conversation. onCreate parses the message back and finishes at
 * once when it is missing or has no url; otherwise it starts playback from the url with standard
 * media controls.
 */
package com.cydetec.sdk.chatui.conv.chat.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;

/**
 * Plays a video message full screen, from its url.
 */
public class VideoPlayActivty extends ChatUiBaseActivity {
    private static final String EXTRA_VIDEO = "video";

    public static Intent getStartIntent(Context context, VideoMsgBean videoMsgBean, ConvBean convBean) {
        Intent intent = new Intent(context, VideoPlayActivty.class);
        // The message travels as a JSON string and must be read back with the same EXTRA_VIDEO key
        // through JsonUtil.fromJson.
        intent.putExtra(EXTRA_VIDEO, JsonUtil.toJson(videoMsgBean));
        intent.putExtra("conv_bean", convBean);
        return intent;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_video_play);
        VideoMsgBean video = JsonUtil.fromJson(getIntent().getStringExtra(EXTRA_VIDEO), VideoMsgBean.class);
        // A missing or unparsable extra gives null here, and an empty url leaves nothing to play.
        // In either case the activity closes without showing anything.
        if (video == null || TextUtils.isEmpty(video.url)) {
            finish();
            return;
        }
        VideoView videoView = findView(R.id.video_view);
        // MediaController supplies the standard play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(video.url));
        videoView.start();
    }
}
