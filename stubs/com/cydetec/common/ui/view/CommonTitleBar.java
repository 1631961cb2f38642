// Replaces the common UI library's CommonTitleBar (outside library): left button, title, right actions.
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonTitleBar extends FrameLayout {
    private final TextView mLeftText;
    private final TextView mTitle;
    private final LinearLayout mActions;
    private final Map<Action, View> mActionViews = new HashMap<>();
    private final int mBarHeight;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = DensityUtil.dip2px(context, 48);
        int pad = DensityUtil.dip2px(context, 12);
        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(pad, 0, pad, 0);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftText.setCompoundDrawablePadding(DensityUtil.dip2px(context, 4));
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight, Gravity.START | Gravity.BOTTOM));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine();
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        mActions = new LinearLayout(context);
        mActions.setGravity(Gravity.CENTER_VERTICAL);
        addView(mActions, new LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight, Gravity.END | Gravity.BOTTOM));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mBarHeight + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setLeftText(int resId) {
        mLeftText.setText(resId);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    /** 0 removes the image. */
    public void setLeftImageResource(int resId) {
        mLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setMainTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /** Immersive: the bar draws under the status bar, so its content moves down by the status bar height. */
    public void setImmersive(boolean immersive) {
        setPadding(getPaddingLeft(), immersive ? DeviceUtil.getStatusBarHeight(getContext()) : 0, getPaddingRight(), getPaddingBottom());
    }

    public View addAction(Action action) {
        View view = action.createView(getContext());
        mActionViews.put(action, view);
        mActions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public View getViewByAction(Action action) {
        return mActionViews.get(action);
    }

    /** A right-hand action. */
    public interface Action {
        View createView(Context context);
    }

    /** A right-hand text button. */
    public static class TextAction implements Action {
        private final String mText;
        private final int mColor;

        public TextAction(String text, int color) {
            mText = text;
            mColor = color;
        }

        @Override
        public View createView(Context context) {
            TextView view = new TextView(context);
            int pad = DensityUtil.dip2px(context, 12);
            view.setPadding(pad, 0, pad, 0);
            view.setGravity(Gravity.CENTER);
            view.setText(mText);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // disabled: the same colour at 40% so an unavailable action looks it
            view.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                    new int[]{(mColor & 0x00ffffff) | 0x66000000, mColor}));
            return view;
        }
    }
}
