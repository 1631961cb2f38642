/*
 * LinearLayout whose drawing, children included, is clipped to a rounded rectangle through its
 * outline.
 */
package com.cydetec.sdk.chatui.view.corner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * 四角圆角（8dp）裁剪的 LinearLayout。
 */
public class RoundCornerLinearLayout extends LinearLayout {

    public RoundCornerLinearLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, for example 16px at density 2. It is computed once, at construction.
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is taken from the current size each time it is asked for, so it
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
