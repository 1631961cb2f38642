/*
 * Adds no behavior to AppCompatImageView; its two constructors let it be created in code or
 * inflated from XML.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 聊天界面的图片视图（头像、卡片封面），图片由 CydetecImageLoader 加载。
 */
public class ChatImageView extends AppCompatImageView {

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
