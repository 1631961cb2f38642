/*
 * Same rounded-background text block as RoundTextView under another class name, adding no
 * behaviour of its own.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角选项块（筛选项、常用语分组项）：带文字的圆角底色块，样式同 RoundTextView。
 */
public class RoundLinearLayout extends RoundTextView {

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
