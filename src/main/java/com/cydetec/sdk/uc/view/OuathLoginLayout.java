/*
 * A horizontal row that setEnablePlat rebuilds with one padded text button per platform code. A
 * click reports that code to the listener set through setPlatformSelectListener. Each touch also
 * records the touched button, which getLastTouchView returns.
 */
package com.cydetec.sdk.uc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.uc.R;

import java.util.List;

/**
 * 第三方登录入口：每个已配置的平台一个按钮(1 QQ, 2 微信, 3 微博)
 */
public class OuathLoginLayout extends LinearLayout {

    public interface PlatformClickListener {
        void onSelect(int type);
    }

    private PlatformClickListener mListener;
    private View mLastTouchView;

    public OuathLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setEnablePlat(List<Integer> plats) {
        // Because the row is cleared first, calling this again replaces the earlier buttons rather
        // than adding to them.
        removeAllViews();
        for (final int plat : plats) {
            TextView button = new TextView(getContext());
            // Any code other than 1 or 2 gets the third label, so code 7 shows the same text as
            // code 3.
            button.setText(plat == 1 ? R.string.uc_login_plat_qq : plat == 2 ? R.string.uc_login_plat_wx : R.string.uc_login_plat_wb);
            button.setTextColor(getResources().getColor(R.color.uc_login_link));
            button.setGravity(Gravity.CENTER);
            // This is 12 dp converted to pixels; at density 2.0 it gives 24 px.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnTouchListener((v, event) -> {
                mLastTouchView = v;
                // Returning false lets the click listener still receive the tap.
                return false;
            });
            button.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSelect(plat);
                }
            });
            addView(button);
        }
    }

    public void setPlatformSelectListener(PlatformClickListener listener) {
        mListener = listener;
    }

    public View getLastTouchView() {
        return mLastTouchView;
    }
}
