/*
 * Shows one pinned group message, which arrives in the intent as a serializable under
 * "sticker_message": a title bar with a back button, then the message's title, content and
 * optional thumbnail.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;

/**
 * The message pinned at the top of a group chat, in full.
 */
public class MessageStickerActivity extends ChatUiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_message_sticker);
        // The extra must be a StickMessageInfo. Without it the screen closes at once, after the
        // layout was already set, so nothing below ever runs on a null info.
        StickMessageInfo info = (StickMessageInfo) getIntent().getSerializableExtra("sticker_message");
        if (info == null) {
            finish();
            return;
        }
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_top_sticky_item);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.tv_sticker_title)).setText(info.title);
        ((TextView) findView(R.id.tv_sticker_content)).setText(info.content);
        ImageView image = findView(R.id.iv_sticker_image);
        // A null or empty thumbnail removes the image view from the layout, so the text takes its
        // room. Otherwise the picture is fitted inside the view, with placeholders while loading
        // and on failure.
        if (TextUtils.isEmpty(info.image_thumbnail)) {
            image.setVisibility(View.GONE);
        } else {
            CydetecImageLoader.loadFitCenter(this, info.image_thumbnail, UiConstant.getImageLoadingPlaceholder(),
                    UiConstant.getImageDownloadFailPlaceholder(), image);
        }
    }
}
