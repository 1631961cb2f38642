/*
 * An ImageView whose height is its measured width divided by a width/height ratio; setAspectRatio
 * requests a fresh layout so the new ratio applies.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按宽高比（宽/高）决定高度的图片。
 */
public class AspectRatioImageView extends AppCompatImageView {

    private float mAspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less, including the default before setAspectRatio, keeps the normal
        // measurement.
        if (mAspectRatio > 0) {
            int width = getMeasuredWidth();
            // Width 300 with ratio 1.5 gives height 200; the int cast drops fractions.
            setMeasuredDimension(width, (int) (width / mAspectRatio));
        }
    }
}
