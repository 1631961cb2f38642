/*
 * A full-area placeholder for a failed data load, with an icon, an error message and a tip taken
 * from an inflated layout. A tap anywhere on the view calls the RetryListener if one is set. The
 * text setters fall back to default string resources when given empty text or a resource id that
 * is not positive.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydetec.sdk.chatui.R;

/**
 * describe:数据获取失败的公用view
 */
public class DataFailedView extends FrameLayout {
    private ImageView ivFailedIcon;
    private TextView tvErrorMsg;
    private TextView tvTip;
    private RetryListener mListener;

    public interface RetryListener {
        void onRetry();
    }

    public DataFailedView(@NonNull Context context) {
        this(context, null);
    }

    public DataFailedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataFailedView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_base_data_failed_layout, this);
        ivFailedIcon = findViewById(R.id.chatui_base_iv_data_failed_icon);
        tvErrorMsg = findViewById(R.id.chatui_base_tv_data_failed_errormsg);
        tvTip = findViewById(R.id.chatui_base_tv_data_failed_tip);
        // The click listener is on this whole view, not on a child, so any tap inside it triggers
        // a retry.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onRetry();
                }
            }
        });
    }

    public void setErrorMsg(String errorMsg) {
        // A null or empty message shows the default failure text instead.
        tvErrorMsg.setText(TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.chatui_base_data_failed_text) : errorMsg);
    }

    public void setErrorMsg(int strResId) {
        // This overload takes a string resource id. An id of 0 or below shows the default text.
        tvErrorMsg.setText(strResId > 0 ? strResId : R.string.chatui_base_data_failed_text);
    }
    public void setTip(String tip) {
        tvTip.setText(TextUtils.isEmpty(tip) ? getResources().getString(R.string.chatui_base_data_failed_tip) : tip);
    }

    public void setTip(int strResId) {
        tvTip.setText(strResId > 0 ? strResId : R.string.chatui_base_data_failed_tip);
    }
    public void setFaileIcon(int faileIconResId) {
        ivFailedIcon.setImageResource(faileIconResId);
    }

    public void setRetryListener(RetryListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置距离顶部的间距
     *
     * @param marginTop 顶部边距
     */
    public void setTopMargin(int marginTop) {
        if (null != ivFailedIcon) {
            // The cast requires the icon's parent in the inflated layout to be a LinearLayout.
            // With any other parent this throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivFailedIcon.getLayoutParams();
            layoutParams.topMargin = marginTop;
            ivFailedIcon.setLayoutParams(layoutParams);
        }
    }
}
